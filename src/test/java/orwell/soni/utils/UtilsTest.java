/*
 * Checks two utility helpers: the price of one photo for each print size at the amounts where
 * quantity tiers change, and the grouping of image paths into folders by their parent folder.
 */
package orwell.soni.utils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import orwell.soni.models.Folder;

import static org.junit.Assert.assertEquals;
import static orwell.soni.utils.SizesEnum.SIZE_10X15;
import static orwell.soni.utils.SizesEnum.SIZE_13X18;
import static orwell.soni.utils.SizesEnum.SIZE_15X21;
import static orwell.soni.utils.SizesEnum.SIZE_20X30;
import static orwell.soni.utils.SizesEnum.SIZE_9X13;

public class UtilsTest {

  @Test
  public void pricePerPhotoFollowsTheQuantityTiersAtTheirEdges() {
    // Amounts pair by index with the prices given after the size, and each pair straddles an edge
    // (9/10, 99/100, 199/200), so a tier boundary off by one fails exactly one assertion.
    int[] amounts = {1, 9, 10, 99, 100, 199, 200};
    assertPrices(SIZE_9X13, amounts, 20, 20, 15, 15, 11, 11, 9.9);
    assertPrices(SIZE_10X15, amounts, 25, 25, 18, 18, 13, 13, 11);
    assertPrices(SIZE_13X18, amounts, 30, 30, 25, 25, 22, 22, 18);
    // These two sizes expect one price at every amount, so any tiering for them fails.
    assertPrices(SIZE_15X21, amounts, 50, 50, 50, 50, 50, 50, 50);
    assertPrices(SIZE_20X30, amounts, 150, 150, 150, 150, 150, 150, 150);
  }

  private static void assertPrices(SizesEnum size, int[] amounts, double... prices) {
    for (int i = 0; i < amounts.length; i++) {
      // The message names size and amount so a failure shows its case, and delta 0 demands the
      // same double, so 9.9 must come out exactly.
      assertEquals(size + " x" + amounts[i], prices[i], Utils.getPricePerOnePhoto(size, amounts[i]), 0);
    }
  }

  @Test
  public void foldersGroupPathsByTheirParentFolderInFirstSeenOrder() {
    // The third path returns to Camera after Trip, so expecting Camera first with both paths shows
    // groups keep first-seen order and gather paths that are not adjacent.
    List<Folder> folders = PathUtils.getFolders(Arrays.asList(
        "/sdcard/DCIM/Camera/1.jpg", "/sdcard/Pictures/Trip/2.jpg", "/sdcard/DCIM/Camera/3.jpg"));

    assertEquals(2, folders.size());
    assertEquals("Camera", folders.get(0).getFolderName());
    assertEquals(Arrays.asList("/sdcard/DCIM/Camera/1.jpg", "/sdcard/DCIM/Camera/3.jpg"), folders.get(0).getImagesPerFolder());
    assertEquals("Trip", folders.get(1).getFolderName());
    assertEquals(Arrays.asList("/sdcard/Pictures/Trip/2.jpg"), folders.get(1).getImagesPerFolder());
  }
}
