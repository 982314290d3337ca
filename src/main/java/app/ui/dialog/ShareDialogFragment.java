/*
 * Share dialog with three buttons, wired in onViewCreated to Facebook, Twitter and mail sharing.
 * The two social options ask the package manager which activities handle a plain-text ACTION_SEND.
 * They pick the first one whose package name starts with the app's prefix and target it directly,
 * falling back to an alert when none matches. Mail sharing sends HTML text through the system
 * chooser.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvitra.view.R;

import java.util.List;

public class ShareDialogFragment extends SafeDialogFragment {

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    /**
     * Any exception while resolving or starting the share, not only a missing activity, ends in
     * the error alert.
     */
    private void shareFacebook() {
        try {
            boolean facebookAppFound = false;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_twitter));
            // MATCH_DEFAULT_ONLY limits results to activities that accept implicit intents
            // carrying the default category.
            final List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.startsWith("com.facebook")) {
                    // Setting the class makes the intent explicit, so the chooser is skipped and
                    // that app opens directly.
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    facebookAppFound = true;
                    // The first matching package wins, in the order the package manager returns
                    // them.
                    break;
                }
            }
            if (facebookAppFound) {
                startActivity(share);
            } else {
                showError("Facebook");
            }
        } catch (Exception e) {
            showError("Facebook");
        }
    }

    /**
     * Only ActivityNotFoundException is caught here, so other exceptions from the lookup reach the
     * click listener.
     */
    private void shareTwitter() {
        try {
            boolean twitterAppFound = false;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_twitter));
            final List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.startsWith("com.twitter")) {
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    twitterAppFound = true;
                    break;
                }
            }
            if (twitterAppFound) {
                startActivity(share);
            } else {
                showError("Twitter");
            }
        } catch (ActivityNotFoundException e) {
            showError("Twitter");
        }
    }

    /**
     * Replaces the __APP__ placeholder in the message with the app label, for example "Twitter".
     * The button's listener does nothing; pressing it just closes the alert.
     */
    private void showError(String app) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.share_error).replace("__APP__", app))
                .setPositiveButton(getString(R.string.share_close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).setIcon(R.drawable.iconapp).show();
    }

    /**
     * Html.fromHtml turns the markup string into styled text, and the chooser lets the user pick
     * any app that accepts an ACTION_SEND of text/html.
     */
    public void shareByMail() {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(getString(R.string.share_mail)));
        emailIntent.setType("text/html");
        startActivity(Intent.createChooser(emailIntent,
                getString(R.string.share_title)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.partage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // getView() returns the view inflated in onCreateView, so the three buttons must exist in
        // that layout.
        getView().findViewById(R.id.partageFB).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareFacebook();
                    }
                });
        getView().findViewById(R.id.partageTwitter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTwitter();
                    }
                });
        getView().findViewById(R.id.partageMail).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareByMail();
                    }
                });
    }
}
