/*
 * Lets order screens reach their host: read folders and a folder's photos by position, toggle
 * parts of the UI, report selection counts, and start an upload with an OrderInfo.
 */
package orwell.soni.callbacks;

import java.util.List;

import orwell.soni.models.Folder;
import orwell.soni.models.OrderInfo;

public interface OrderCallbacks {
  List<Folder> getFolders();

  List<String> getPhotosByFolder(int selectedFolderPosition);

  void setContactsVisibility(boolean shown);

  void setBackButtonVisibility(boolean shown);

  boolean isUpdating();

  void startUploading(OrderInfo orderInfo);

  void onPhotoSelected(int count);

}
