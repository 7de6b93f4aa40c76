/*
 * Hosts the photo gallery and drives the print order flow. Once storage permissions are granted,
 * it loads image paths, groups them into folders and shows a two-column folder grid. Tapping a
 * folder swaps the same RecyclerView to a three-column photo grid, and back returns to the
 * folders. Selected paths live in selectedPhotosList, which OrderDialog receives and which
 * startUploading passes to the presenter. The presenter then reports through onProgressUpdate,
 * onUploadingComplete and onUploadingFail, which drive a progress snackbar, the print button and a
 * result dialog.
 */
package orwell.soni.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import orwell.soni.R;
import orwell.soni.adapters.FolderGalleryAdapter;
import orwell.soni.adapters.PhotoGalleryAdapter;
import orwell.soni.base.BaseActivity;
import orwell.soni.callbacks.OnClickCallback;
import orwell.soni.callbacks.OrderCallbacks;
import orwell.soni.models.Folder;
import orwell.soni.models.OrderInfo;
import orwell.soni.models.UserInfo;
import orwell.soni.mvp.UploadingPresenter;
import orwell.soni.mvp.UploadingPresenterImpl;
import orwell.soni.mvp.UploadingView;
import orwell.soni.utils.GridSpacingItemDecoration;
import orwell.soni.utils.PathUtils;
import orwell.soni.utils.PrefUtils;
import orwell.soni.utils.Utils;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends BaseActivity implements UploadingView, OrderCallbacks, OnClickCallback, View.OnClickListener {

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions. It runs once when the class loads, before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @BindView(R.id.progressView) ProgressBar progressBar;
    @BindView(R.id.selectedPhotos) TextView selectedPhotos;
    @BindView(R.id.printAction) FloatingActionButton printFab;
    @BindView(R.id.gallery) RecyclerView gallery;
    @BindView(R.id.contactsAction) TextView contactsActionText;
    @BindView(R.id.toolbar) Toolbar toolbar;

    private UploadingPresenter presenter;
    private Snackbar progressSnackbar;
    private PhotoGalleryAdapter adapter;
    private FolderGalleryAdapter folderAdapter;
    private List<String> photos;
    private List<Folder> folders;
    /**
     * Initialised here and never reassigned. It goes to the photo adapter, OrderDialog and the
     * presenter. It is emptied with clear() only after a successful upload or when the user
     * dismisses a failure.
     */
    private List<String> selectedPhotosList = new ArrayList<>();
    private GridSpacingItemDecoration decoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        presenter = new UploadingPresenterImpl(this);
        presenter.attachView(this);

        setupToolbar();
        setupView();
        // Must run after setupView, because the grant callback calls setupFoldersView, which uses
        // folderAdapter and decoration created there.
        checkAppPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @OnClick({R.id.printAction, R.id.contactsAction})
    public void onViewClick(View view) {
        // The print button needs at least one selected photo and a network connection before the
        // order dialog opens, and each failed check shows its own snackbar. OrderDialog goes
        // through the support fragment manager. ContactsDialog extends the platform
        // DialogFragment, so it needs getFragmentManager.
        switch (view.getId()) {
            case R.id.printAction:
                if (selectedPhotosList != null && selectedPhotosList.size() != 0) {
                    if (Utils.isNetworkConnected(this)) {
                        OrderDialog newFragment = OrderDialog.newInstance(selectedPhotosList);
                        newFragment.show(getSupportFragmentManager(), OrderDialog.class.getSimpleName());
                    } else {
                        Snackbar.make(view, R.string.error_no_internet_connection, Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(view, R.string.error_no_images_selected, Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.contactsAction:
                ContactsDialog contactsDialog = new ContactsDialog();
                contactsDialog.show(getFragmentManager(), ContactsDialog.class.getSimpleName());
                break;
        }
    }


    /**
     * The first call of an upload, whatever its percentage, creates the indefinite snackbar with
     * the preparing text, shows the spinner and hides the print button. Later nonzero calls switch
     * the text to uploading and show the value as the action label, so 42 gives "42%", while a
     * later zero changes nothing. The empty listener is there because Snackbar shows an action
     * only when a listener is given.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        if (progressSnackbar == null) {
            progressSnackbar = Snackbar.make(progressBar.getRootView(), R.string.progress_title_preparing, Snackbar.LENGTH_INDEFINITE);
            progressBar.setVisibility(View.VISIBLE);
            printFab.setVisibility(View.GONE);
            progressSnackbar.show();
        } else if (percentage != 0) {
            progressSnackbar.setText(getString(R.string.progress_title_uploading));
            progressSnackbar.setAction(String.valueOf(percentage) + "%", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onUploadingComplete() {
        // Nulling the snackbar makes the next onProgressUpdate build a fresh one and makes
        // isUpdating return false.
        if (progressSnackbar != null) {
            progressSnackbar.dismiss();
            progressSnackbar = null;
        }
        progressBar.setVisibility(View.GONE);

        // Empties the selection, blanks the counter through onPhotoSelected(0) and refreshes the
        // photo adapter.
        selectedPhotosList.clear();
        onPhotoSelected(0);
        adapter.notifyDataSetChanged();
        // The success dialog cannot be cancelled, so the print button returns only when the user
        // taps OK.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setCancelable(false)
                .setTitle(R.string.progress_title_success)
                .setMessage(R.string.progress_success_message)
                .setPositiveButton(R.string.progress_ok_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        printFab.setVisibility(View.VISIBLE);
                    }
                })
                .show();
    }

    /**
     * The parameters are final so that Try again can resend the same order; the photos parameter
     * hides the field of that name here. Unlike on success, the print button returns at once. Try
     * again keeps the selection, while OK clears it as on success.
     */
    @Override
    public void onUploadingFail(final List<String> photos, final OrderInfo orderInfo, final boolean resize) {
        if (progressSnackbar != null) {
            progressSnackbar.dismiss();
            progressSnackbar = null;
        }
        progressBar.setVisibility(View.GONE);
        printFab.setVisibility(View.VISIBLE);
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setCancelable(false)
                .setTitle(R.string.progress_title_fail)
                .setMessage(R.string.progress_fail_message)
                .setPositiveButton(R.string.progress_try_again_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.uploadOrder(photos, orderInfo, resize);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.progress_ok_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        selectedPhotosList.clear();
                        onPhotoSelected(0);
                        adapter.notifyDataSetChanged();
                        printFab.setVisibility(View.VISIBLE);
                    }
                })
                .show();
    }

    @Override
    public void startUploading(OrderInfo orderInfo) {
        // Saves name, phone and address so OrderDialog can prefill them next time through
        // PrefUtils.readUser; the comment, size and shipping choice are not saved. The resize flag
        // comes from the chosen size.
        PrefUtils.writeUser(this, new UserInfo(orderInfo.getName(), orderInfo.getPhone(), orderInfo.getAddress()));
        presenter.uploadOrder(selectedPhotosList, orderInfo, orderInfo.getSelectedSize().isResizable());
    }

    @Override
    public List<Folder> getFolders() {
        return folders;
    }

    @Override
    public List<String> getPhotosByFolder(int position) {
        // Throws if folders is still null, as it is until storage permissions are granted, or if
        // position is outside the folder list.
        return folders.get(position).getImagesPerFolder();
    }

    @Override
    public void setBackButtonVisibility(boolean visibility) {
        // Does nothing without a support action bar. All three flags follow the one value, and the
        // arrow icon is set and tinted only when it is being shown.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(visibility);
            actionBar.setDisplayHomeAsUpEnabled(visibility);
            actionBar.setDisplayShowHomeEnabled(visibility);
            if (visibility) {
                setNavigationIconTint();
            }
        }
    }

    @Override
    public void onPhotoSelected(int count) {
        // A count of 0 clears the text instead of showing a zero. For 3 it shows "3", a space and
        // the text_selected string.
        selectedPhotos.setText(count != 0 ? String.format(Locale.getDefault(), "%d %s", count, getString(R.string.text_selected)) : "");
    }

    @Override
    public boolean isUpdating() {
        return progressSnackbar != null && progressSnackbar.isShown();
    }

    @Override
    public void setContactsVisibility(boolean visibility) {
        contactsActionText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFolderClick(int position) {
        setupPhotosView(position);
    }

    @Override
    public void onClick(View view) {
        onPhotoSelected(selectedPhotosList.size());
    }

    @Override
    public void onBackPressed() {
        // The contacts link is visible only in folder mode, so its visibility tells which grid is
        // on screen. In folder mode back behaves normally; in photo mode it hides the arrow and
        // returns to the folders.
        if(contactsActionText.getVisibility() == View.VISIBLE){
            super.onBackPressed();
        }else{
            setBackButtonVisibility(false);
            setupFoldersView();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                setBackButtonVisibility(false);
            }
        });
    }

    private void setNavigationIconTint() {
        // On older versions the drawable is mutated before the colour filter is applied, so the
        // filter changes only this copy and not the drawable state shared with other users of the
        // resource.
        Drawable backArrow = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        toolbar.setNavigationIcon(backArrow);
        int tintColor = ContextCompat.getColor(this, R.color.black);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(backArrow, tintColor);
        } else {
            backArrow.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void checkAppPermission() {
        // Requests both storage permissions together. Images are loaded and grouped only when
        // every permission is granted; otherwise nothing loads and folders stays null. No
        // rationale is ever shown, and the request simply continues.
        Dexter.withActivity(this)
                .withPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            photos = Utils.getAllShownImagesPath(MainActivity.this);
                            folders = PathUtils.getFolders(photos);
                            setupFoldersView();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void setupView() {
        // Lets content draw behind the status bar. On Lollipop and later, the system-bar
        // background flag is cleared when the navigation bar colour is transparent and set
        // otherwise, and the status bar is made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getWindow().getNavigationBarColor() == Color.TRANSPARENT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        decoration = new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.default_one), false);
        // Both adapters are built once and swapped on the same RecyclerView. The photo adapter is
        // given selectedPhotosList.
        folderAdapter = new FolderGalleryAdapter(this, this);
        adapter = new PhotoGalleryAdapter(this, this, selectedPhotosList);
        gallery.setHasFixedSize(true);
    }

    private void setupFoldersView() {
        // A new two-column manager replaces the three-column one, and showing the contacts link
        // marks folder mode for onBackPressed.
        gallery.setLayoutManager(new GridLayoutManager(this, 2));
        gallery.setAdapter(folderAdapter);
        gallery.addItemDecoration(decoration);

        folderAdapter.setDataSet(getFolders());
        setContactsVisibility(true);
    }

    private void setupPhotosView(int folderPosition) {
        // Switches to a three-column grid of the folder's photos without the spacing decoration,
        // and hides the contacts link so onBackPressed returns to the folders.
        gallery.setLayoutManager(new GridLayoutManager(this, 3));
        gallery.setAdapter(adapter);
        gallery.removeItemDecoration(decoration);

        adapter.setDataSet(getPhotosByFolder(folderPosition));
        setBackButtonVisibility(true);
        setContactsVisibility(false);
    }
}
