/*
 * Fills the image and selection fields of a PhotoGalleryAdapter.PhotoHolder from the item view
 * when ButterKnife.bind runs, and nulls them again on unbind.
 */
package orwell.soni.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import orwell.soni.R;

public class PhotoGalleryAdapter$PhotoHolder_ViewBinding implements Unbinder {
  private PhotoGalleryAdapter.PhotoHolder target;

  @UiThread
  public PhotoGalleryAdapter$PhotoHolder_ViewBinding(PhotoGalleryAdapter.PhotoHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent from the layout or the
    // view is not an ImageView, so a broken layout shows up when the holder is created.
    target.image = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'image'", ImageView.class);
    target.selection = Utils.findRequiredViewAsType(source, R.id.selectionState, "field 'selection'", ImageView.class);
  }

  @Override @CallSuper
  public void unbind() {
    PhotoGalleryAdapter.PhotoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.selection = null;
  }
}
