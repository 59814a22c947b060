/*
 * Binds each Wallpaper to a card_wallpaper view and loads its image URL into the thumbnail with
 * Glide. Tapping the thumbnail builds an explicit intent for SetWallActivity that carries all
 * three fields of that wallpaper. The caller's list is read at bind and count time, so changes to
 * it show once the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sybelix.setwallpaper.R;
import com.sybelix.setwallpaper.SetWallActivity;

import java.util.ArrayList;

/**
 * Shows wallpapers as thumbnails; a tap opens SetWallActivity with that wallpaper's id, image URL
 * and file name.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    private final Context context;
    private final ArrayList<Wallpaper> items;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(LayoutInflater.from(context).inflate(R.layout.card_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, int position) {
        final Wallpaper wallpaper = items.get(position);
        Glide.with(context).load(wallpaper.imageUrl).into(holder.thumbnail);
        // The listener sits on the thumbnail, not on the whole item view. It is set on every bind,
        // so a recycled card opens the wallpaper now bound to it.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SetWallActivity.class);
                // The keys id, imgUrl and filename are the same ones the tests put into
                // SetWallActivity's intent.
                intent.putExtra("id", wallpaper.id);
                intent.putExtra("imgUrl", wallpaper.imageUrl);
                intent.putExtra("filename", wallpaper.fileName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
