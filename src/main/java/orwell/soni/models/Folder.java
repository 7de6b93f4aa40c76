/*
 * Pairs a folder name with the list of image path strings inside it. The list is stored by
 * reference, and FolderGalleryAdapter expects it to be non-empty.
 */
package orwell.soni.models;

import java.util.List;

public class Folder {
  String folderName;

  List<String> imagesPerFolder;


  public Folder() {
  }

  public Folder(String folderName, List<String> imagesPerFolder) {
    this.folderName = folderName;
    this.imagesPerFolder = imagesPerFolder;
  }

  public String getFolderName() {
    return folderName;
  }

  public void setFolderName(String folderName) {
    this.folderName = folderName;
  }

  public List<String> getImagesPerFolder() {
    return imagesPerFolder;
  }

  public void setImagesPerFolder(List<String> imagesPerFolder) {
    this.imagesPerFolder = imagesPerFolder;
  }
}
