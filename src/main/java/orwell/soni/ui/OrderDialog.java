/*
 * Collects order details for the selected photos, keeps a running total price and, on a valid
 * upload tap, hands an OrderInfo to the host activity. onAttach requires the host to implement
 * OrderCallbacks, and the photo paths arrive in the arguments bundle built by newInstance.
 * onCreateDialog binds the views, reads those paths, prefills the user from preferences and
 * computes the first price before building the dialog. After that, the spinner and checkbox
 * handlers keep summaryPrice and its label in step.
 */
package orwell.soni.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnItemSelected;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import orwell.soni.R;
import orwell.soni.callbacks.OrderCallbacks;
import orwell.soni.models.OrderInfo;
import orwell.soni.models.UserInfo;
import orwell.soni.utils.Constants;
import orwell.soni.utils.PrefUtils;
import orwell.soni.utils.SizesEnum;
import orwell.soni.utils.Utils;

public class OrderDialog extends AppCompatDialogFragment {

    public static final String ARG_PHOTOS = "photos";

    @BindView(R.id.size) Spinner sizesSpinner;
    @BindView(R.id.shipping) CheckBox shippingCheck;
    @BindView(R.id.count) TextView photosAmountText;
    @BindView(R.id.price) TextView summaryPriceText;

    @BindView(R.id.name) EditText nameEdit;
    @BindView(R.id.comment) EditText commentEdit;
    @BindView(R.id.address) EditText addressEdit;
    @BindView(R.id.phone) EditText phoneEdit;
    private List<String> photos;

    /**
     * The total shown to the user. A size change recomputes it in full, while a checkbox toggle
     * only adds or subtracts the shipping fee.
     */
    private double summaryPrice;

    private OrderCallbacks callbacks;

    public static OrderDialog newInstance(List<String> photoList) {
        OrderDialog infoDialog = new OrderDialog();

        Bundle args = new Bundle();
        // The cast needs an ArrayList, and any other List throws ClassCastException. MainActivity
        // passes its ArrayList of selected paths.
        args.putStringArrayList(ARG_PHOTOS, (ArrayList<String>) photoList);
        infoDialog.setArguments(args);

        return infoDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails early if the host cannot receive startUploading.
        if (context instanceof OrderCallbacks) {
            callbacks = (OrderCallbacks) context;
        } else {
            throw new IllegalStateException("Should be instance of class that implement OrderCallbacks");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters here. Views must be bound before prefilling and setupView, and photos must
        // be read first because calculatePrice uses its size.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_details_dialog, null, false);
        ButterKnife.bind(this, view);
        photos = getArguments().getStringArrayList(ARG_PHOTOS);
        setupUserFromPrefs();
        setupView();
        final AlertDialog infoDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.order_dialog_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.action_upload, null)
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();

        setupOnConfirmListener(infoDialog);
        // The fragment applies its own flag to the dialog when shown, so the builder's is not enough.
        setCancelable(false);
        return infoDialog;
    }

    @OnItemSelected(R.id.size)
    public void onSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Recomputes from scratch, so the total is right whatever toggles came before.
        calculatePrice(SizesEnum.getSizesEnumByPosition(position));
    }

    @OnCheckedChanged(R.id.shipping)
    public void onShippingChanged(boolean isChecked) {
        // Adjusts relative to the current total. With fee F and total T, checking gives T + F and
        // unchecking returns T, the same result calculatePrice gives for the same size.
        if (isChecked) {
            summaryPrice += Constants.PRICE_SHIPPING;
        } else {
            summaryPrice -= Constants.PRICE_SHIPPING;
        }
        setPrice();
    }

    // The positive button is rebound on show so the dialog stays open when validation fails
    private void setupOnConfirmListener(final AlertDialog infoDialog) {
        infoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button ok = infoDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The size comes from the spinner position at tap time and shipping from
                        // the checkbox, so the OrderInfo matches the form as finally filled in.
                        if (validate(nameEdit, addressEdit, phoneEdit)) {
                            OrderInfo item = new OrderInfo(nameEdit.getText().toString(), commentEdit.getText().toString(),
                                    addressEdit.getText().toString(), phoneEdit.getText().toString(), SizesEnum.getSizesEnumByPosition(sizesSpinner.getSelectedItemPosition()), shippingCheck.isChecked());
                            callbacks.startUploading(item);
                            dismiss();
                        }
                    }
                });
            }
        });
    }

    private void calculatePrice(SizesEnum selectedSize) {
        // The price is the count times a per-photo rate that depends on both size and count. For
        // example, 4 photos at a rate of 2.5 give 10.0, plus the shipping fee if the box is
        // checked.
        summaryPrice = photos.size() * Utils.getPricePerOnePhoto(selectedSize, photos.size());
        if (shippingCheck.isChecked()) {
            summaryPrice += Constants.PRICE_SHIPPING;
        }
        setPrice();
    }

    private void setupView() {
        ArrayAdapter adapter = ArrayAdapter.createFromResource(getActivity(), R.array.size_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sizesSpinner.setAdapter(adapter);

        // Computes the total for the spinner's current position, so a price appears before any
        // selection event.
        calculatePrice(SizesEnum.getSizesEnumByPosition(sizesSpinner.getSelectedItemPosition()));
        // Uses the singular word only for exactly one photo; 0, or 2 and more, take the plural.
        photosAmountText.setText(String.format("%s %s %s", getString(R.string.text_for), photos.size(),
                photos.size() == 1 ? getString(R.string.text_photo) : getString(R.string.text_photos)));
    }

    private void setupUserFromPrefs() {
        // Fields are filled only when a saved user exists, and an empty saved address leaves the
        // address field as it is.
        if (PrefUtils.readUser(getActivity()) != null) {
            UserInfo user = PrefUtils.readUser(getActivity());
            nameEdit.setText(user.getName());
            phoneEdit.setText(user.getPhone());
            if (!TextUtils.isEmpty(user.getAddress())) {
                addressEdit.setText(user.getAddress());
            }
        }
    }

    private void setPrice() {
        // The pattern #0.0 keeps one decimal and at least one integer digit: 12.34 shows as 12.3,
        // 7 as 7.0 and 0.5 as 0.5.
        summaryPriceText.setText(String.format("%s %s", new DecimalFormat("#0.0").format(summaryPrice),
                getString(R.string.currency)));
    }

    private boolean validate(EditText nameEdit, EditText addressEdit, EditText phoneEdit) {
        // Every check runs instead of stopping at the first, so each empty field shows its error
        // at once. The address is required only when shipping is checked.
        boolean valid = true;
        if (TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.setError(getString(R.string.error_name_empty));
            valid = false;
        }
        if (TextUtils.isEmpty(addressEdit.getText()) && shippingCheck.isChecked()) {
            addressEdit.setError(getString(R.string.error_address_empty));
            valid = false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            phoneEdit.setError(getString(R.string.error_phone_empty));
            valid = false;
        }
        return valid;
    }
}
