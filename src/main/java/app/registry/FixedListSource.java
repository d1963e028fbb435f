/*
 * Fixed list exposed as one event at time 0. Kinds 2 and 3 return the list at every position and
 * report no next index. Every other kind returns it only from position 0 on; this includes 0 from
 * the no-argument constructor and 4 from the one-list constructor.
 */
package app.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.text.SeekMap;
import app.util.Preconditions;

public final class FixedListSource implements SeekMap {

    public final int kind;

    public final List items;

    @Override
    public final int getNextIndex(long position) {
        switch (kind) {
            case 1:
                // Before time 0, the single event at index 0 is still ahead; from 0 on there is
                // none. So position -5 gives 0 and position 0 gives -1.
                return position < 0L ? 0 : -1;
            case 2:
            case 3:
                return -1;
            default:
                return position < 0L ? 0 : -1;
        }
    }

    @Override
    public final List getItems(long position) {
        switch (kind) {
            case 1:
                return position >= 0L ? items : Collections.emptyList();
            case 2:
                return items;
            case 3:
                return items;
            default:
                return position >= 0L ? items : Collections.emptyList();
        }
    }

    @Override
    public final long getTime(int index) {
        switch (kind) {
            case 1:
                // getCount is always 1, so index 0 is the only valid index; any other fails the
                // check.
                Preconditions.checkArgument(index == 0);
                return 0L;
            case 2:
            case 3:
                return 0L;
            default:
                Preconditions.checkArgument(index == 0);
                return 0L;
        }
    }

    @Override
    public final int getCount() {
        return 1;
    }

    public FixedListSource(List list, int kind) {
        this.kind = kind;
        this.items = list;
    }

    public FixedListSource() {
        this.kind = 0;
        this.items = new ArrayList();
    }

    public FixedListSource(List list) {
        this.kind = 4;
        this.items = Collections.unmodifiableList(list);
    }
}
