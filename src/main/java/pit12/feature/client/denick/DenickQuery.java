package pit12.feature.client.denick;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pit12.shared.text.TextCodes;

final class DenickQuery {
    private static final Logger LOGGER = LogManager.getLogger(DenickQuery.class);
    String owner;
    String displayName;
    Exception failure;

    static DenickQuery run(PitPalClient api, List<DenickItem> items, String cachedOwner,
                           String cachedDisplayName, BooleanSupplier cancelled) throws InterruptedException {
        DenickQuery query = new DenickQuery();
        for (DenickItem item : items) {
            if (cancelled.getAsBoolean()) {
                throw new InterruptedException("Denick query was cancelled");
            }
            try {
                if (query.selectOwner(api.owners(item.query, cancelled), cachedOwner, cachedDisplayName)) {
                    return query;
                }
            } catch (IOException failure) {
                LOGGER.debug("Denick item query failed for {}", item.query, failure);
                query.failure = failure;
            }
        }
        return query;
    }

    boolean selectOwner(Map<String, String> owners, String cachedOwner, String cachedDisplayName) {
        // Only a single MVP++ or YOUTUBE owner counts as an unambiguous match
        Map.Entry<String, String> match = null;
        for (Map.Entry<String, String> owner : owners.entrySet()) {
            String displayName = TextCodes.strip(owner.getValue());
            if (!displayName.contains("[MVP++]") && !displayName.contains("[YOUTUBE]")) {
                continue;
            }
            if (match != null) {
                return false;
            }
            match = owner;
        }
        if (match == null) {
            return false;
        }
        owner = match.getKey();
        if (cachedDisplayName != null && owner.equals(cachedOwner)) {
            displayName = cachedDisplayName;
        } else {
            // Drop the second bracketed tag (the rank) from the name
            String name = match.getValue();
            int tag = name.indexOf('[', name.indexOf('[') + 1);
            int close = name.indexOf(']', tag);
            displayName = tag < 0 || close < 0 ? name
                    : name.substring(0, tag) + name.substring(close + 1).trim();
        }
        return true;
    }
}
