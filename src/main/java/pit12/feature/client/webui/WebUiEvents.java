/*
 * Passes change notifications to at most eight subscribed streams. changed adds a resource path to
 * the pending set of every stream and signals its one-slot wakeup queue; a consumer waits on
 * wakeup and then drains the paths with read. Every method locks this object, so changed and read
 * never see each other half done.
 */
package pit12.feature.client.webui;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import edu.umd.cs.findbugs.annotations.SuppressMatchType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

final class WebUiEvents {
    static final int MAX_STREAMS = 8;

    static final class Stream {
        /**
         * With a capacity of one, offer drops extra signals while one is waiting, so a burst of
         * changes causes one wakeup. pending keeps each path once, in the order it first changed.
         */
        final BlockingQueue<Boolean> wakeup = new ArrayBlockingQueue<>(1);
        private final Set<String> pending = new LinkedHashSet<>();
    }

    private final Set<Stream> streams = new LinkedHashSet<>();

    synchronized Stream subscribe() {
        if (this.streams.size() == MAX_STREAMS) {
            // Null means all eight slots are in use, and the caller gets no stream.
            return null;
        }
        Stream stream = new Stream();
        this.streams.add(stream);
        return stream;
    }

    synchronized void unsubscribe(Stream stream) {
        this.streams.remove(stream);
    }

    synchronized void clear() {
        this.streams.clear();
    }

    @SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_BAD_PRACTICE", matchType = SuppressMatchType.EXACT)
    synchronized void changed(String resource) {
        for (Stream stream : this.streams) {
            stream.pending.add(resource);
            stream.wakeup.offer(Boolean.TRUE);
        }
    }

    synchronized List<String> read(Stream stream) {
        // The copy and the clear happen under the same lock, so a path added by changed lands
        // either in this batch or in the next one, never in neither.
        List<String> resources = new ArrayList<>(stream.pending);
        stream.pending.clear();
        return resources;
    }
}
