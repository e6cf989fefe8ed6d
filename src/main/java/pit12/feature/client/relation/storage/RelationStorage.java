/*
 * Declares loading and writing of the whole list of relation entries, where either step may fail
 * with an IOException.
 */
package pit12.feature.client.relation.storage;

import java.io.IOException;
import java.util.List;

import pit12.feature.client.relation.api.RelationEntry;

public interface RelationStorage {

    List<RelationEntry> load() throws IOException;

    void write(List<RelationEntry> entries) throws IOException;
}
