/*
 * Lists video thumbnails and reports a tap on a thumbnail to GALTENIX_Download_interface with its
 * position. The model list is kept in a static field set by the constructor, so other classes can
 * read the most recently shown list by the same index. Each row is sized to a 952 x 541 design
 * frame, loads the model's thumbnail URL with Glide and hides its download button.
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

import galtenix.marathivideo.status.Interfaces.GALTENIX_Download_interface;
import galtenix.marathivideo.status.Model.GALTENIX_VideoModelClass;
import galtenix.marathivideo.status.R;
import galtenix.marathivideo.status.utils.GALTENIX_UI;

import java.io.File;
import java.util.ArrayList;

public class GALTENIX_VideoAdapter extends RecyclerView.Adapter<GALTENIX_VideoAdapter.ViewHolder> {
    /**
     * Static and shared with the list the activity passed in. Each new adapter re-points it, so it
     * always refers to the list given to the newest adapter.
     */
    public static ArrayList<GALTENIX_VideoModelClass> modelClasses;
    Context mContext;
    File file;
    GALTENIX_Download_interface downloadInterface;
    String name;

    public GALTENIX_VideoAdapter(Context mContext, ArrayList<GALTENIX_VideoModelClass> modelClasses, GALTENIX_Download_interface downloadInterface) {
        this.mContext = mContext;
        GALTENIX_VideoAdapter.modelClasses  = modelClasses;
        this.downloadInterface = downloadInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.galtenix_video_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Sized on every bind rather than once per holder, so each reused row gets the same 952 x
        // 541 design size again.
        GALTENIX_UI.setRelativeHeightWidth(mContext,holder.video_frame,952,541);

        GALTENIX_VideoModelClass video = modelClasses.get(position);
        String url = modelClasses.get(position).getName();
        // The name needs at least two "/"-separated parts, or `segments.length - 2` throws. For
        // "a/b/c.mp4" this gives fileName "c.mp4" and postName "b".
        String[] segments = url.split("/");
        String fileName = segments[segments.length - 1];
        String postName = segments[segments.length - 2];

        Glide.with(mContext).load(video.getThumb_url()).into(holder.image);
            // The download button is hidden in every row, so only the thumbnail tap reaches the
            // interface.
            holder.download.setVisibility(View.GONE);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadInterface != null) {
                    // Uses the position captured at bind time, which the activity uses to index
                    // its own list.
                    downloadInterface.onDownload(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the static list, so the count follows whichever list the newest adapter was given.
        return modelClasses.size();
    }

    public class  ViewHolder extends RecyclerView.ViewHolder {
        ImageView image,download;
        LinearLayout video_frame;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            download = itemView.findViewById(R.id.download);
            video_frame = itemView.findViewById(R.id.video_frame);
        }
    }
}
