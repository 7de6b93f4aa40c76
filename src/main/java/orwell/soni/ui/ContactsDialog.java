/*
 * Shows a dialog of fixed contact details, and each row hands off to another app through an
 * implicit intent. onCreateDialog inflates the layout and binds it with ButterKnife before
 * returning the dialog, and that binding is also what wires onClick. onClick maps the tapped view
 * id to one of the static helpers. The helpers are public and static, so they need only a Context
 * and not this fragment.
 */
package orwell.soni.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import orwell.soni.R;

public class ContactsDialog extends DialogFragment {

    public static final String LOCATION = "Sample Street 1, 10000 Sampletown";
    public static final String PHONE = "+15550100100";
    public static final String VIBER = "+15550100200";
    public static final String EMAIL = "contact@photostudio.example";

    @BindView(R.id.location) TextView location;
    @BindView(R.id.phone) TextView phone;
    @BindView(R.id.viber) TextView viber;
    @BindView(R.id.email) TextView email;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_contacts_dialog, null, false);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(view)
                .setCancelable(true)
                .create();
    }

    @OnClick({R.id.location, R.id.phone, R.id.viber, R.id.email, R.id.closeAction})
    public void onClick(View view) {
        // The phone and Viber rows both open the dialer and differ only in the number. Any id
        // outside the bound set throws, which can happen only if the annotation list and these
        // cases stop matching.
        switch (view.getId()) {
            case R.id.location:
                actionShowOnMap(getActivity(), LOCATION);
                break;
            case R.id.phone:
                actionCall(getActivity(), PHONE);
                break;
            case R.id.viber:
                actionCall(getActivity(), VIBER);
                break;
            case R.id.email:
                actionEmail(getActivity(), EMAIL);
                break;
            case R.id.closeAction:
                getDialog().dismiss();
                break;
            default:
                throw new IllegalArgumentException("View id is not found");
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
     * call, so no call permission is needed. If no installed app handles the intent, startActivity
     * throws ActivityNotFoundException.
     */
    public static void actionCall(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Wraps the mailto intent in a chooser titled "Email", so the user picks the mail app each
     * time.
     */
    public static void actionEmail(Context context, String email) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:" + email));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(emailIntent, "Email"));
    }

    public static void actionShowOnMap(Context context, String location) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The address is sent as an encoded search query, so the coordinates stay 0,0.
        intent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(location)));
        context.startActivity(intent);
    }
}
