/*
 * Groups image file paths into Folder objects keyed by the name of each file's parent directory.
 * getFolders walks the paths, and for each parent name not yet seen (checked with containsFolder)
 * builds a Folder from getAllFolderPhotos, which holds every path in the list with that parent.
 * Folders keep the order in which their first photo occurs, and matching is by directory name
 * only, so /a/x/1.jpg and /b/x/2.jpg land in one folder.
 */
package orwell.soni.utils;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import orwell.soni.models.Folder;

public class PathUtils {

    public static boolean containsFolder(List<Folder> folderPhotosList, String folderName) {
        boolean contains = false;
        for (Folder folder : folderPhotosList) {
            if (folder.getFolderName().equals(folderName)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public static List<String> getAllFolderPhotos(List<String> pathList, String folderPath){
        List<String> folderPhotos = new ArrayList<>();
        for (String path : pathList){
            File photo = new File(path);
            if (photo.getParentFile().getName().equals(folderPath)) {
                folderPhotos.add(path);
            }
        }
        return folderPhotos;
    }

    @NonNull
    public static List<Folder> getFolders(List<String> pathList) {
        List<Folder> folderPhotosList = new ArrayList<>();
        for (String path : pathList) {
            File file = new File(path);
            if (!containsFolder(folderPhotosList, file.getParentFile().getName())) {
                // Example: /p/A/1.jpg, /p/B/2.jpg, /p/A/3.jpg give A=[1.jpg, 3.jpg] then
                // B=[2.jpg]; each new folder rescans the whole list.
                folderPhotosList.add(new Folder(file.getParentFile().getName(), getAllFolderPhotos(pathList,file.getParentFile().getName())));
            }
        }
        return folderPhotosList;
    }

}
