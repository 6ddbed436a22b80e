/*
 * Shows a one-button alert whose message comes from a string resource; the button dismisses it.
 */
package au.com.dradatix.nab.utils;

import android.app.AlertDialog;
import android.content.Context;

import au.com.dradatix.dash.R;

public class ErrorDialog {

    private Context context;
    private final String TAG = ErrorDialog.class.getSimpleName();

    public ErrorDialog(Context context){
        this.context = context;
    }

    private void buildAndShow(int messageRes){

        // With a null context nothing is shown and no error is raised.
        if (this.context != null){

            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(this.context.getString(messageRes));
            // The negative button, labelled from R.string.OK, closes the dialog through
            // DismissListener.
            builder.setNegativeButton(R.string.OK,  new DismissListener(this));

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void show(int messageRes){

        this.buildAndShow(messageRes);
    }
}
