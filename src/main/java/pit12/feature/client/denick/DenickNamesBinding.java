package pit12.feature.client.denick;

import pit12.feature.client.denick.api.DenickNames;

public interface DenickNamesBinding {
    DenickNames pit12$denickNames();

    void pit12$bindDenickNames(DenickNames names);
}
