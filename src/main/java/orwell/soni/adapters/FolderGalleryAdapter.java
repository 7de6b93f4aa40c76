/*
 * Shows one row per Folder in a RecyclerView, with the folder's name, its photo count and a Glide
 * thumbnail of its first image. The list starts empty and is replaced through setDataSet, which
 * refreshes every row. A tap on a row reports its adapter position to the OnClickCallback, which
 * can use it as an index into getFolders.
 */
package orwell.soni.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import orwell.soni.R;
import orwell.soni.callbacks.OnClickCallback;
import orwell.soni.models.Folder;

public class FolderGalleryAdapter extends RecyclerView.Adapter<FolderGalleryAdapter.PhotoHolder> {

    private Context context;
    private List<Folder> folders = new ArrayList<>();
    private OnClickCallback callback;

    public FolderGalleryAdapter(Context context, OnClickCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folders, parent, false);
        return new PhotoHolder(v, callback);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        Folder folder = folders.get(position);
        holder.folderTitle.setText(folder.getFolderName());
        // The singular string is used only for exactly one image: 1 image gives "1" plus
        // text_photo, and 5 images give "5" plus text_photos, formatted with the default locale.
        holder.countTitle.setText(String.format(Locale.getDefault(), "%d %s", folder.getImagesPerFolder().size(), context.getString(folder.getImagesPerFolder().size() == 1 ? R.string.text_photo : R.string.text_photos)));
        // Loads the first image path, so each folder must hold at least one image; get(0) on an
        // empty list throws IndexOutOfBoundsException. thumbnail(0.1f) shows a tenth-size version
        // first.
        Glide.with(context)
                .load(folder.getImagesPerFolder().get(0))
                .thumbnail(0.1f)
                .into(holder.imageHolder);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public List<Folder> getFolders() {
        return folders;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list reach the rows only
     * after another notify.
     */
    public void setDataSet(List<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }


    public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_folder_name)
        TextView folderTitle;

        @BindView(R.id.text_photo_count)
        TextView countTitle;

        @BindView(R.id.image_folder_thumbnail)
        ImageView imageHolder;

        OnClickCallback callback;

        PhotoHolder(View view, OnClickCallback callback) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            // RecyclerView will not put this holder back into its pool for reuse.
            setIsRecyclable(false);
            this.callback = callback;
        }


        @Override
        public void onClick(View v) {
            callback.onFolderClick(getAdapterPosition());
        }
    }
}
