/*
 * Receives upload progress as a 0 to 100 percentage, completion, or failure together with
 * uploadOrder's original arguments.
 */
package orwell.soni.mvp;

import java.util.List;

import orwell.soni.base.BaseView;
import orwell.soni.models.OrderInfo;

public interface UploadingView extends BaseView {
  void onUploadingFail(List<String> photos, OrderInfo orderInfo, boolean resize);

  void onUploadingComplete();

  void onProgressUpdate(int progress);
}
