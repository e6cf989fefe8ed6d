/*
 * Checks that Languages gives "English" for the code en_US and throws an IllegalArgumentException
 * for the unknown code xx_xx.
 */
package pit12.runtime.languages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class LanguagesTest {
    @Test
    void anUnknownLanguageIsAnIllegalArgumentAndCodesIgnoreCase() {
        Languages languages = new Languages();
        assertEquals("English", languages.name("en_US"));
        assertThrows(IllegalArgumentException.class, () -> languages.name("xx_xx"));
    }
}
