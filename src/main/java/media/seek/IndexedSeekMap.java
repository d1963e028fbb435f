/*
 * Answers e_2 queries over a times array and a parallel entries array, where entries[i] goes with
 * times[i]: the number of times, the time at an index, an index for a time, and the entry found
 * for a time.
 */
package media.seek;

import java.util.Collections;
import java.util.List;

import l2.b_2;
import l2.e_2;

import n3.l_2;

import x2.o_2;

public final class IndexedSeekMap implements e_2 {
    // Selects one of two lookup variants; both behave the same.
    public final int variant;
    public final long[] times;
    public final b_2[] entries;

    public IndexedSeekMap(b_2[] entries, long[] times, int variant) {
        this.variant = variant;
        this.entries = entries;
        this.times = times;
    }

    @Override
    public final int d() {
        switch (this.variant) {
            case 0:
                return this.times.length;
            default:
                return this.times.length;
        }
    }

    @Override
    public final long c(int i) {
        switch (this.variant) {
            case 0:
                // The index must lie in 0..times.length-1; l_2.c is given each bound check.
                l_2.c(i >= 0);
                l_2.c(i < this.times.length);
                return this.times[i];
            default:
                l_2.c(i >= 0);
                l_2.c(i < this.times.length);
                return this.times[i];
        }
    }

    @Override
    public final int a(long j) {
        switch (this.variant) {
            case 0:
                int index = o_2.b(this.times, j);
                // An index equal to times.length, past the last time, is reported as -1.
                return index < this.times.length ? index : -1;
            default:
                int index2 = o_2.b(this.times, j);
                return index2 < this.times.length ? index2 : -1;
        }
    }

    @Override
    public final List b(long j) {
        switch (this.variant) {
            case 0:
                int i = o_2.c(this.times, j, false);
                // A -1 from o_2.c, or an empty slot in entries, yields an empty list; entries must
                // be at least as long as any index o_2.c returns here.
                if (i == -1 || this.entries[i] == null) {
                    return Collections.emptyList();
                }
                return Collections.singletonList(this.entries[i]);
            default:
                int i2 = o_2.c(this.times, j, false);
                if (i2 == -1 || this.entries[i2] == null) {
                    return Collections.emptyList();
                }
                return Collections.singletonList(this.entries[i2]);
        }
    }
}
