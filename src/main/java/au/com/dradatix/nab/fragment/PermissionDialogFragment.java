/*
 * Dialog asking the user to open a settings screen. The setters write type, settings action and
 * image type into the bundle newInstance creates, and onCreate reads them into fields, so setters
 * must run before onCreate and values survive recreation. onCreateView picks image and text from
 * them; the settings button starts an intent for the stored action and dismisses.
 */
package au.com.dradatix.nab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.dradatix.dash.R;

public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {
    private int type;
    private String settingsAction;
    private int imageType;

    /**
     * Settings are kept in the arguments, so they are read again if the dialog is recreated.
     */
    public static PermissionDialogFragment newInstance() {
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Needs the bundle from newInstance; with no arguments getArguments is null and the setter
     * throws.
     */
    public void setType(int type) {
        getArguments().putInt("type", type);
    }

    public void setSettingsAction(String action) {
        getArguments().putString("settingsAction", action);
    }

    public void setImageType(int imageType) {
        getArguments().putInt("imageType", imageType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_go_to_settings:
                // The intent carries only the stored action; a missing action gives an intent with
                // none.
                Intent intent = new Intent(settingsAction);
                getActivity().startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys never set read as 0 for type and imageType and null for the action.
        type = getArguments().getInt("type");
        settingsAction = getArguments().getString("settingsAction");
        imageType = getArguments().getInt("imageType");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProductDetailsDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);

        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        Button goToSettingsButton = (Button) view.findViewById(R.id.btn_go_to_settings);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        ImageView image = (ImageView) view.findViewById(R.id.image);

        // 0, 1 and 2 pick the logo, location and bluetooth images; any other value keeps the
        // layout's image.
        switch (imageType) {
            case 0:
                image.setImageResource(R.drawable.logo);
                break;
            case 1:
                image.setImageResource(R.drawable.location_service);
                break;
            case 2:
                image.setImageResource(R.drawable.bluetooth_service);
                break;
        }

        // type 0 shows the default settings text; any other value is used directly as a string
        // resource id.
        if (type == 0){
            desc.setText(R.string.go_to_settings_detail);
        } else {
            desc.setText(type);
        }

        cancelButton.setOnClickListener(this);
        goToSettingsButton.setOnClickListener(this);

        return view;
    }
}
