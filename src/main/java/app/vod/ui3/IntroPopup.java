/*
 * Full-screen focusable popup that shows an introduction text, set once in the constructor. It
 * closes on outside touches. When dismissed, it hands this instance, the anchor view and the
 * constant 1 to a PopupDismissListener.
 */
package app.vod.ui3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.skytv.mobile.R;

import popup.PopupDismissListener;

public final class IntroPopup {

    public PopupWindow popup;
    public View contentView;

    public IntroPopup(Context context, final View anchorView, String intro){
        contentView= LayoutInflater.from(context).inflate(R.layout.movies_details_intro_layout,null);

        TextView introTv= contentView.findViewById(R.id.movies_details_intro_text_v);

        introTv.setText(intro);

        popup=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        // A background drawable, here one built from a null bitmap, is what lets a PopupWindow
        // handle outside touches and back-key dismissal on older Android versions.
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));


        popup.setOnDismissListener(new PopupDismissListener(this,anchorView,1));
    }


}
