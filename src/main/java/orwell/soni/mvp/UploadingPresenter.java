/*
 * Presenter contract to upload a list of photo paths with its OrderInfo, optionally resizing each
 * photo first.
 */
package orwell.soni.mvp;

import java.util.List;

import orwell.soni.base.BasePresenter;
import orwell.soni.models.OrderInfo;

public interface UploadingPresenter extends BasePresenter<UploadingView> {
  void uploadOrder(List<String> photos, OrderInfo orderInfo, boolean resize);
}
