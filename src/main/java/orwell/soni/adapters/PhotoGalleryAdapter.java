/*
 * Shows photo paths as Glide thumbnails and marks the paths found in a selection list it shares
 * with the caller. A tap toggles the tapped path in that list and the visibility of the selection
 * icon in place. It then forwards the click to the listener passed in, so the caller can read the
 * updated list. setDataSet adopts a list by reference, while updateDataSet copies new contents
 * into the current list only when they differ.
 */
package orwell.soni.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import orwell.soni.R;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.PhotoHolder> {

    private Context context;
    private List<String> photos = new ArrayList<>();
    private View.OnClickListener listener;
    /**
     * The same list object the caller passed in; both this adapter and its holders add and remove
     * paths in it.
     */
    private List<String> selectedPhotos;

    public PhotoGalleryAdapter(Context context, View.OnClickListener listener, List<String> selectedPhotos) {
        this.context = context;
        this.listener = listener;
        this.selectedPhotos = selectedPhotos;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new PhotoHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        String photoPath = photos.get(position);
        Glide.with(context)
                .load(photoPath)
                .thumbnail(0.1f)
                .into(holder.image);

        if (selectedPhotos.contains(photoPath)) {
            // Tints the selection icon white before showing it. Unselected rows hide the icon with
            // GONE, so a reused holder does not keep a stale mark.
            DrawableCompat.setTint(holder.selection.getDrawable(), ContextCompat.getColor(context, R.color.white));
            holder.selection.setVisibility(View.VISIBLE);
        } else {
            holder.selection.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void updateDataSet(List<String> photos) {
        // List.equals compares elements in order, so the same paths in the same order skip the
        // clear and the full refresh. For example, [a, b] against [a, b] does nothing, while [b,
        // a] reloads.
        if (!photos.equals(this.photos)) {
            this.photos.clear();
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }
    }

    public void setDataSet(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.imageView)
        ImageView image;

        @BindView(R.id.selectionState)
        ImageView selection;

        private View.OnClickListener listener;

        PhotoHolder(View view, View.OnClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            this.listener = listener;
        }


        @Override
        public void onClick(View view) {
            // Changes only this holder's icon directly instead of rebinding; the path is looked up
            // by the current adapter position.
            if (selectedPhotos.contains(photos.get(getAdapterPosition()))) {
                selection.setVisibility(View.GONE);
                selectedPhotos.remove(photos.get(getAdapterPosition()));
            } else {
                selectedPhotos.add(photos.get(getAdapterPosition()));
                selection.setVisibility(View.VISIBLE);
            }
            listener.onClick(view);
        }
    }
}
