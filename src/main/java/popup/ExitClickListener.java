/*
 * Ends the whole process with exit status -1 when clicked. It implements both the view and the
 * dialog click interfaces, so it can quit from buttons and from dialog choices alike.
 */
package popup;

import android.content.DialogInterface;
import android.view.View;

/**
 * 退出的onClickListener
 */
public final class ExitClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * One shared instance serves every exit button.
     */
    public static final ExitClickListener INSTANCE = new ExitClickListener();

    @Override
    public final void onClick(View view) { System.exit(-1); }

    @Override
    public final void onClick(DialogInterface dialog, int which) { System.exit(-1); }
}
