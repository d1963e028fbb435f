/*
 * Builds a small focusable popup with five key labels (centre, left, up, right, down) and turns
 * D-pad presses into key selections on the hosting VodSearchFragment. The constructor inflates the
 * layout, reads the popup size and two offsets from resources, attaches the key listener, and
 * posts a focus request on the content view. On each press the listener reads the label in that
 * direction and highlights the direction with a background. It then looks the label up in the
 * host's active key list and sends message 41, with the argument 300L, to the host's handler.
 */
package app.vod.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.rendara.utils.Utils;

import helpers.ViewUtils;
import app.vod.ui2.VodSearchFragment;

public final class T9Window {

    public TextView keyLabels[];

    public VodSearchFragment host;

    public int offsetX,offsetY;

    public T9KeyListener keyListener;

    public View contentView;


    public PopupWindow popup ;



    public T9Window(VodSearchFragment host){
        Context context=host.getActivity();
        this.host= host;

        contentView = LayoutInflater.from(context).inflate(R.layout.vod_t9_window,null );

        offsetX=(int)context.getResources().getDimension(R.dimen.vod_t9_window_lOffset);
        offsetY=(int)context.getResources().getDimension(R.dimen.vod_t9_window_tOffset);


        // Index order matters, because the listener maps 0 to centre or Enter, 1 to left, 2 to up,
        // 3 to right and 4 to down.
        keyLabels=new TextView[5];
        keyLabels[0]=contentView.findViewById(R.id.t9_center_v);
        keyLabels[1]=contentView.findViewById(R.id.t9_left_v);
        keyLabels[2]=contentView.findViewById(R.id.t9_up_v);
        keyLabels[3]=contentView.findViewById(R.id.t9_right_v);
        keyLabels[4]=contentView.findViewById(R.id.t9_down_v);


        keyListener=new T9KeyListener(this);
        contentView.setOnKeyListener(keyListener);

        Resources resources=host.getResources();
        popup=new PopupWindow(contentView,(int)resources.getDimension(R.dimen.vod_t9_window_width),(int)resources.getDimension(R.dimen.vod_t9_window_height));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());



        // Posted rather than called directly, so the focus request runs on a later main-loop pass,
        // after the constructor has returned and the popup can be shown.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyFocus(contentView,true,true);
            }
        });

    }

    public static final class T9KeyListener implements View.OnKeyListener{

        public T9Window window;

        public T9KeyListener(T9Window window) {
            this.window = window;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {

            // window is a public field, so a null here lets the key pass on unhandled.
            if(window==null){
                return false;
            }
            // Only key-down counts, so one press selects once; the matching key-up falls through
            // unhandled.
            if(event.getAction()!=KeyEvent.ACTION_DOWN){
                return false;
            }

            String keyName="";

            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_LEFT:{
                    keyName=window.keyLabels[1].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_left);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP:{
                    keyName=window.keyLabels[2].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_up);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:{
                    keyName=window.keyLabels[3].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_right);
                    break;
                }
                // The down label may be blank. In that case the background is left alone, and the
                // empty name skips selection below.
                case KeyEvent.KEYCODE_DPAD_DOWN:{
                    keyName=window.keyLabels[4].getText().toString();
                    if(!TextUtils.isEmpty(keyName)){
                        window.contentView.setBackgroundResource(R.drawable.bg_t9_down);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                {
                    keyName=window.keyLabels[0].getText().toString();
                    window.contentView.setBackgroundResource(R.drawable.bg_t9_middle);
                    break;
                }
                default:
                    break;
            }

            // An unmapped key, or a blank label in the pressed direction, leaves keyName empty, so
            // nothing is selected and no message is sent.
            if(!TextUtils.isEmpty(keyName)){
                String[] keyList;

                VodSearchFragment host= window.host;

                // keyMode 0 picks primaryKeys; every other value picks secondaryKeys.
                if(host.keyMode==0){
                    keyList=host.primaryKeys;
                }else{
                    keyList=host.secondaryKeys;
                }

                // Exact string match, linear, and the first match's index goes to selectKey. A
                // label missing from the list selects nothing, but message 41 is still sent.
                for(int i=0,j=keyList.length;i<j;i++){
                    if(keyList[i].equals(keyName)){
                        window.host.selectKey(null,keyName,i);
                        break;
                    }
                }
                Utils.sendMsg(window.host.handler,41,300L);

            }
            // Always false, so even presses that selected a key continue through normal key
            // dispatch.
            return false;
        }
    }

}
