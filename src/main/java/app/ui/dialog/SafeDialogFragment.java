/*
 * Base dialog that ignores any exception thrown while dismissing, and can be shown through a
 * transaction committed with state loss allowed.
 */
package app.ui.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SafeDialogFragment extends DialogFragment {

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host's state has been saved,
     * at the cost of it not being restored.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
