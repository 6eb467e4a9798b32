/**
 * Cycles through a fixed number of slots, returning each slot's value for its duration in calls
 * before moving on and wrapping back to slot 0. reset must run before next so that remaining
 * starts at slot 0's duration. set ignores slots at or beyond length and raises any duration below
 * 1 to 1. The seed is kept as a non-negative value.
 */
public class Sequence {

    private int[] values;
    private int[] durations;
    private int index = 0;
    private int remaining = 0;
    private int seed;
    private int length;

    public Sequence(int seed, int length) {
        this.seed = seed;
        if (this.seed < 0) {
            this.seed *= -1;
        }
        this.length = length;
        values = new int[length];
        durations = new int[length];
    }

    public void set(int slot, int value, int duration) {
        if (slot < length) {
            values[slot] = value;
            // Forcing at least 1 ensures next's countdown reaches exactly zero.
            durations[slot] = duration < 1 ? 1 : duration;
        }
    }

    public void reset() {
        index = 0;
        remaining = durations[0];
    }

    public int next() {
        int value = values[index];
        remaining--;
        if (remaining == 0) {
            index = index < length-1 ? index+1 : 0;
            remaining = durations[index];
        }
        return value;
    }

    public int getSeed() {
        return seed;
    }
}
