/*
 * Routes a photo chooser pick by its label: "Take Photo" goes to the camera, "Choose from Library"
 * to storage, and "Cancel" dismisses the dialog.
 */
package au.com.dradatix.nab.Activity;

import android.content.DialogInterface;

class UploadPhotoChoiceListener implements DialogInterface.OnClickListener {
    final UploadPhotoActivity activity;
    final CharSequence[] choices;

    UploadPhotoChoiceListener(UploadPhotoActivity activity, CharSequence[] choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Labels must match the chooser array exactly; any other label does nothing.
        if (choices[which].equals("Take Photo")) {
            activity.getPresenter().onCameraClicked();
        } else if (choices[which].equals("Choose from Library")) {
            activity.getPresenter().onStorageClicked();
        } else if (choices[which].equals("Cancel")) {
            dialog.dismiss();
        }
    }
}
