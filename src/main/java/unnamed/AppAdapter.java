/*
 * Binds AppItem rows to views inflated from the layout id the caller passes, loading each icon URL
 * with Glide. Tapping a row opens its link with an ACTION_VIEW intent. The adapter reads the
 * caller's list itself, so the list's size and contents at bind time decide what appears.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybelix.setwallpaper.R;

import java.util.ArrayList;

/**
 * Shows apps with their icon and name in the given item layout; a tap opens the app's link.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
    private final Context context;
    private final ArrayList<AppItem> items;
    private final int layoutId;

    public AppAdapter(Context context, ArrayList<AppItem> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; passing parent
        // still gives the view its layout params.
        return new AppViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppItem app = items.get(position);
        holder.name.setText(app.name);
        Glide.with(context).load(app.icon).into(holder.icon);
        // Set again on every bind, so a recycled row opens the link of the item now bound to it,
        // not its earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and name views once per inflated row, so any layout passed in must contain
     * both ids.
     */
    static final class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}
