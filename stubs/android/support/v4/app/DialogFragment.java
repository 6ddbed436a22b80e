/*
 * Stand-in for the support library's android.support.v4.app.DialogFragment. The platform's
 * android.app.DialogFragment, which every support fragment's Host is, makes, shows and dismisses
 * the dialog; this class hands its calls on to it.
 */
package android.support.v4.app;

import android.app.Dialog;

public class DialogFragment extends Fragment {
    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;

    public void setStyle(int style, int theme) {
        host.setStyle(style, theme);
    }

    public Dialog getDialog() {
        return host.getDialog();
    }

    public void show(FragmentManager manager, String tag) {
        host.show(manager.platform, tag);
    }

    public int show(FragmentTransaction transaction, String tag) {
        return host.show(transaction.platform, tag);
    }

    public void dismiss() {
        host.dismiss();
    }
}
