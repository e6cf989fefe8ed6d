/*
 * Turns a player name into a MojangProfileLookup.Profile, or throws IOException.
 */
package pit12.feature.client.relation;

import java.io.IOException;

interface IdentityResolver {
    MojangProfileLookup.Profile lookup(String name) throws IOException;
}
