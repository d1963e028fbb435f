/*
 * A subtitle with at most one cue, shown from time 0 onward: its single event sits at time 0,
 * times before 0 get no cues, and times from 0 on get the cue list, which EMPTY leaves empty.
 */
package subtitle;

import java.util.Collections;
import java.util.List;

import text.Cue;
import text.Subtitle;

import util.Assertions;

public final class SingletonSubtitle implements Subtitle {

    public static final SingletonSubtitle EMPTY = new SingletonSubtitle();

    public final List<Cue> cues;

    public SingletonSubtitle(Cue text) {
        this.cues = Collections.singletonList(text);
    }

    public SingletonSubtitle() {
        this.cues = Collections.emptyList();
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        // Before time 0 the next event is index 0; from 0 on, none remains.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public final List<Cue> getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.<Cue>emptyList();
    }

    @Override
    public final long getEventTime(int index) {
        Assertions.b(index == 0);
        return 0;
    }

    @Override
    public final int getEventTimeCount() {
        return 1;
    }

}
