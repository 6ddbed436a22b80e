/*
 * Button listener that dismisses the dialog it is attached to, whatever button was pressed. It
 * holds the SettingsChecker that created it.
 */
package au.com.dradatix.nab.service;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final SettingsChecker owner;

    DismissListener(SettingsChecker settingsChecker) {
        this.owner = settingsChecker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
