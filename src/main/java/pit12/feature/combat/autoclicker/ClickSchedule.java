package pit12.feature.combat.autoclicker;

import java.util.concurrent.ThreadLocalRandom;

final class ClickSchedule {
    private long nextClickNanos;
    private boolean scheduled;

    boolean ready(long now, int firstCps, int secondCps) {
        if (scheduled && now - this.nextClickNanos < 0L) return false;
        boolean wasScheduled = this.scheduled;
        double min = 1.0E9D / Math.max(firstCps, secondCps);
        double max = 1.0E9D / Math.min(firstCps, secondCps);
        double delay = min + ThreadLocalRandom.current().nextDouble() * (max - min);
        this.nextClickNanos = now + (long) delay;
        this.scheduled = true;
        return wasScheduled;
    }

    void reset() { this.scheduled = false; }
}
