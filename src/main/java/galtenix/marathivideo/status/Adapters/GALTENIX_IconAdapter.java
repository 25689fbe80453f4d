/*
 * Shows the category icons in the horizontal strip and forwards a tap on an icon to
 * GALTENIX_IconInterface with its position. The icon at the static `selected` index is drawn from
 * the parallel pressed-image list, and all others from the normal list. setSelected changes that
 * index and redraws every row.
 */
package galtenix.marathivideo.status.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import galtenix.marathivideo.status.Interfaces.GALTENIX_IconInterface;
import galtenix.marathivideo.status.R;
import galtenix.marathivideo.status.utils.GALTENIX_UI;

import java.util.ArrayList;

public class GALTENIX_IconAdapter extends RecyclerView.Adapter<GALTENIX_IconAdapter.ViewHolder> {
    Context mContext;
    ArrayList<String> icons;
    ArrayList<String> press_icon;
    /**
     * Static, so the selection is shared by every instance and kept when a new adapter is built.
     * It starts at 0, so the first icon is drawn pressed until another one is selected.
     */
    public static int selected;
    GALTENIX_IconInterface iconInterface;

    public GALTENIX_IconAdapter(Context mContext, ArrayList<String> icons,ArrayList<String> press_icon,GALTENIX_IconInterface iconInterface) {
        this.mContext = mContext;
        this.icons    = icons;
        this.press_icon  = press_icon;
        this.iconInterface = iconInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.galtenix_icon_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // `press_icon` must have at least as many entries as `icons`, or this get throws for the
        // selected position.
        if (position == selected) {
            Glide.with(mContext).load(press_icon.get(position)).into(holder.image);
        } else {
            Glide.with(mContext).load(icons.get(position)).into(holder.image);
            }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconInterface != null) {
                    // Passes the bound position captured when this row was bound, which matches
                    // because every data change here goes through notifyDataSetChanged.
                    iconInterface.OnIconClick(position);
                }
            }
        });
    }

    public void setSelected(int position) {
        selected  = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is never reused for
        // another position.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            int height = mContext.getResources().getDisplayMetrics().heightPixels;
            // Height is 80 design units scaled by screen height over GALTENIX_UI.SCALE_HEIGHT.
            // Width wraps the loaded image.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height * 80/GALTENIX_UI.SCALE_HEIGHT);
            image.setLayoutParams(layoutParams);
            GALTENIX_UI.setMargins(mContext,image,20,0,5,0);
        }
    }
}
