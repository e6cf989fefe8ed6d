package pit12.runtime.pit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.BlockPos;

/** The middle of a Pit map, centred on x = z = 0. */
public final class PitMid {
    private final List<BlockPos> edgeColumns;

    private PitMid(List<BlockPos> edgeColumns) {
        this.edgeColumns = Collections.unmodifiableList(edgeColumns);
    }

    /** The columns whose distance from the centre rounds to the radius; only x and z are meaningful. */
    static PitMid ring(int radius) {
        List<BlockPos> columns = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (Math.round(Math.sqrt(x * x + z * z)) == radius) columns.add(new BlockPos(x, 0, z));
            }
        }
        return new PitMid(columns);
    }

    public List<BlockPos> edgeColumns() {
        return edgeColumns;
    }
}
