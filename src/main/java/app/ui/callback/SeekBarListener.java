/*
 * Declares no members of its own; implementers supply the seek bar change callbacks it inherits.
 */
package app.ui.callback;

import android.widget.SeekBar;

public interface SeekBarListener extends SeekBar.OnSeekBarChangeListener {
}
