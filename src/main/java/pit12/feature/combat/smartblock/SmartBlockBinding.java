/*
 * Binds a smart block feature into the client and reads it back.
 */
package pit12.feature.combat.smartblock;

public interface SmartBlockBinding {

    void pit12$bindSmartBlock(SmartBlockFeature smartBlock);

    SmartBlockFeature pit12$smartBlock();

}
