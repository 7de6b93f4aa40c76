/*
 * Uploads an order to Dropbox. Each photo, optionally swapped for a shrunk copy, is sent in list
 * order as 1.jpg, 2.jpg and so on into a folder built by Utils.getFolderName from the order's name
 * and a timestamp. An Info.txt summary then goes into the same folder. Uploads run on the io
 * scheduler, while progress, completion and failure reach the attached UploadingView on the main
 * thread. uploadOrder's onCompleted hands over to uploadDescriptionFile, which reads the orderDate
 * and folderName fields set by that call.
 */
package orwell.soni.mvp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import orwell.soni.R;
import orwell.soni.models.OrderInfo;
import orwell.soni.utils.Constants;
import orwell.soni.utils.Utils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class UploadingPresenterImpl implements UploadingPresenter {

  private static final String TAG = "UploadingPresenterImpl";
  /**
   * Holds both upload chains. Unsubscribing it in onDestroy stops them, and in RxJava 1 anything
   * added afterwards is unsubscribed at once.
   */
  private final CompositeSubscription subscriptions = new CompositeSubscription();
  private UploadingView view;

  private Context context;
  private DbxClientV2 dropBoxClient;

  /**
   * Set at the start of each uploadOrder and read later by uploadDescriptionFile, so they describe
   * the most recent call.
   */
  private String orderDate;
  private String folderName;


  public UploadingPresenterImpl(Context context) {
    this.context = context;

    DbxRequestConfig config = new DbxRequestConfig("/SONI/");
    dropBoxClient = new DbxClientV2(config, "YOUR_DROPBOX_ACCESS_TOKEN");
  }


  @Override
  public void onDestroy() {
    subscriptions.unsubscribe();
  }

  @Override
  public void attachView(UploadingView view) {
    this.view = view;
  }

  @Override
  public void uploadOrder(final List<String> photos, final OrderInfo orderInfo, final boolean resize) {
    // Resets the view's progress to zero before any work; attachView must have been called first,
    // or this throws NullPointerException.
    view.onProgressUpdate(0);
    orderDate = Utils.getTimestamp(Constants.PATTERN_DATE_TIME_FOLDER);
    folderName = Utils.getFolderName(orderInfo.getName(), orderDate);
    // Counts the photos started so far. It names each uploaded file, drives the percentage, and is
    // reset when the photo chain completes.
    final AtomicInteger counter = new AtomicInteger();
    subscriptions.add(Observable.from(photos)
              .map(new Func1<String, String>() {
                @Override
                public String call(String filePath) {
                  String newFile = null;
                  File file;
                  // With resize, the shrunk copy from Utils.getShrinkedPhotoPath is uploaded when
                  // it exists; otherwise the original file is sent.
                  if (resize) {
                    newFile = Utils.getShrinkedPhotoPath(context, filePath);
                    if (newFile != null && new File(newFile).exists()) {
                      file = new File(newFile);
                    } else {
                      file = new File(filePath);
                    }
                  } else {
                    file = new File(filePath);
                  }

                  // Incremented before the upload, so the first photo becomes 1.jpg and the second
                  // 2.jpg, following the order of photos.
                  counter.incrementAndGet();
                  try (FileInputStream in = new FileInputStream(file)) {
                    // ADD mode does not overwrite an existing file at that Dropbox path.
                    dropBoxClient.files()
                                 .uploadBuilder(String.format(Locale.getDefault(), "%s/%d.jpg", folderName, counter.intValue()))
                                 .withMode(WriteMode.ADD)
                                 .uploadAndFinish(in);

                  } catch (DbxException | IOException e) {
                    if (e.getMessage() != null) {
                      Log.e(TAG, "DropBox Error: " + e.getMessage());
                    }
                    // Rethrowing ends the stream, so later photos are not uploaded and onError
                    // reports the failure.
                    throw new RuntimeException(e);
                  } finally {
                    // The shrunk copy is removed whether or not its upload succeeded.
                    if (resize && newFile != null) {
                      Utils.deleteFileFromMediaStore(context.getContentResolver(), new File(newFile));
                    }
                  }
                  return "";
                }
              })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .map(new Func1<String, String>() {
                @Override
                public String call(String result) {
                  // Runs on the main thread, and integer division rounds down: 2 of 3 photos gives
                  // 200 / 3 = 66.
                  view.onProgressUpdate(counter.intValue() * 100 / photos.size());
                  return result;
                }
              })
              .subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {
                  Log.i(TAG, " complete");
                  // Reached only after every photo uploaded without error; the photo count passed
                  // on is photos.size().
                  uploadDescriptionFile(orderInfo, photos.size(), photos, resize);
                  counter.set(0);
                }

                @Override
                public void onError(Throwable e) {
                  if (e.getMessage() != null) {
                    Log.e(TAG, e.getMessage());
                  }
                  // Passes back the original photos, order and resize flag, which is everything
                  // uploadOrder needs to be called again.
                  view.onUploadingFail(photos, orderInfo, resize);
                }

                @Override
                public void onNext(String result) {
                }

              }));
  }

  /**
   * Writes the order summary to a temporary file in the cache directory, uploads it as Info.txt
   * into the same folder, deletes the file, and reports completion or failure to the view.
   */
  private void uploadDescriptionFile(final OrderInfo orderInfo, final int photosAmount, final List<String> photos, final
  boolean resize) {
    // Progress shows as full once the photos are done, before Info.txt is sent.
    view.onProgressUpdate(100);
    subscriptions.add(Observable.just(orderInfo)
              .map(new Func1<OrderInfo, OrderInfo>() {
                @Override
                public OrderInfo call(OrderInfo orderInfo) {
                  File tempDir = context.getCacheDir();
                  try {
                    File tempFile = File.createTempFile("info", ".txt", tempDir);
                    FileWriter fr = new FileWriter(tempFile);
                    fr.write(createInfoString(orderInfo, orderDate, photosAmount));
                    fr.close();
                    try (FileInputStream in = new FileInputStream(tempFile)) {
                      dropBoxClient.files()
                                   .uploadBuilder(folderName + "/Info.txt")
                                   .withMode(WriteMode.ADD)
                                   .uploadAndFinish(in);
                    }

                    tempFile.delete();
                    return orderInfo;
                  } catch (IOException | DbxException e) {
                    Log.e(TAG, "DropBox Error: " + e.getMessage());
                    throw new RuntimeException(e);
                  }
                }
              }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<OrderInfo>() {
                @Override
                public void onCompleted() {
                  Log.i(TAG, " txt complete");
                  view.onUploadingComplete();

                }

                @Override
                public void onError(Throwable e) {
                  if (e.getMessage() != null) {
                    Log.e(TAG, e.getMessage());
                  }
                  view.onUploadingFail(photos, orderInfo, resize);
                }

                @Override
                public void onNext(OrderInfo arg) {

                }
              }));
  }

  /**
   * Builds the CRLF-separated text of Info.txt: the trimmed date, followed by labelled lines for
   * name, phone, address, comment, size, price and shipping.
   */
  private String createInfoString(OrderInfo orderInfo, String date, int photosAmount) {
    String[] sizes = context.getResources().getStringArray(R.array.size_array);
    // R.array.size_array must list sizes in the same order as SizesEnum, because the enum's
    // ordinal is the index.
    String sizeText = sizes[orderInfo.getSelectedSize().ordinal()];
    // shipping adds a fixed cost of 200
    double price = Utils.getPricePerOnePhoto(orderInfo.getSelectedSize(), photosAmount) * photosAmount + (orderInfo.isShipping() ? Constants.PRICE_SHIPPING : 0d);
    // The total is the per-photo price times the count, plus Constants.PRICE_SHIPPING only when
    // shipping is set. For example, 4.5 per photo for 10 photos without shipping gives 45.0, since
    // #0.0 keeps one decimal. The count word is singular only for one photo.
    String priceText = String.format(Locale.getDefault(), "%s %s %s %d %s",
        new DecimalFormat("#0.0").format(price),
        context.getString(R.string.currency),
        context.getString(R.string.text_for),
        photosAmount,
        context.getString(photosAmount == 1 ? R.string.text_photo : R.string.text_photos));
    // An empty or null address or comment becomes "-", and shipping prints as YES or NO.
    return String.format("%s \r\n " +
            "\r\nName/Surname:\t%s " +
            "\r\nPhone:\t%s " +
            "\r\nAddress:\t%s" +
            "\r\nComment:\t%s " +
            "\r\nSize:\t%s " +
            "\r\nPrice:\t%s " +
            "\r\nShipping:\t%s"
        , date.trim(), orderInfo.getName(), orderInfo.getPhone(), TextUtils.isEmpty(orderInfo.getAddress()) ? "-" : orderInfo.getAddress(),
        TextUtils.isEmpty(orderInfo.getComment()) ? "-" : orderInfo.getComment(), sizeText, priceText, orderInfo.isShipping() ? "YES" : "NO");
  }
}
