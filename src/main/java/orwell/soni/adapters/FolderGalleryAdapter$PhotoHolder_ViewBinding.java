/*
 * Binds and unbinds the three views of a FolderGalleryAdapter.PhotoHolder. ButterKnife.bind in the
 * holder's constructor finds this class by name and runs its constructor, which looks up each view
 * by id in the item layout and writes it into the holder's fields.
 */
package orwell.soni.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import orwell.soni.R;

public class FolderGalleryAdapter$PhotoHolder_ViewBinding implements Unbinder {
  private FolderGalleryAdapter.PhotoHolder target;

  @UiThread
  public FolderGalleryAdapter$PhotoHolder_ViewBinding(FolderGalleryAdapter.PhotoHolder target, View source) {
    this.target = target;

    target.folderTitle = Utils.findRequiredViewAsType(source, R.id.text_folder_name, "field 'folderTitle'", TextView.class);
    target.countTitle = Utils.findRequiredViewAsType(source, R.id.text_photo_count, "field 'countTitle'", TextView.class);
    target.imageHolder = Utils.findRequiredViewAsType(source, R.id.image_folder_thumbnail, "field 'imageHolder'", ImageView.class);
  }

  @Override @CallSuper
  public void unbind() {
    FolderGalleryAdapter.PhotoHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderTitle = null;
    target.countTitle = null;
    target.imageHolder = null;
  }
}
