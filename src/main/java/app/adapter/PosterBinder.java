/*
 * Creates poster holders from the go_movie_item layout and binds a title and image with Glide, so
 * the movie adapters share one item layout and loading path.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.bumptech.glide.Glide;

/**
 * Makes and fills the poster items of the go movie lists.
 */
public final class PosterBinder {

    private PosterBinder() {
    }

    public static DpadAdapter.PosterHolder create(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_movie_item, parent, false);
        ImageView image = v.findViewById(R.id.main_movie_img_v);
        TextView title = v.findViewById(R.id.main_movie_text_v);
        return new DpadAdapter.PosterHolder(v, image, title);
    }

    public static void bind(DpadAdapter.PosterHolder holder, String name, String imageUrl) {
        holder.title.setText(name == null ? "" : name);
        // Without a URL, any pending Glide load into this recycled view is cleared first, so it
        // cannot later overwrite the black placeholder.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(holder.image).clear(holder.image);
            holder.image.setImageResource(R.color.colorBlack);
        } else {
            // A failed load shows the same black colour as a missing URL.
            Glide.with(holder.image).load(imageUrl).error(R.color.colorBlack).into(holder.image);
        }
    }
}
