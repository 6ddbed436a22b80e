/*
 * Sign-up photo screen that lets the user take or pick a profile photo through a presenter and
 * returns the outcome to its caller. onCreate runs the superclass setup, loads the layout,
 * notifies the presenter, then wires the views with the next button disabled; a pre-draw listener
 * later records the image view's size and shows a default or saved avatar. Presenter callbacks
 * update the view, and the screen ends with result 3701 plus "changed" and "downloadUrl" extras,
 * or with 400 on cancel.
 */
package au.com.dradatix.nab.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.presenter.account.ProfilePresenter;
import au.com.dradatix.nab.presenter.account.ProfileView;

public class UploadPhotoActivity extends PresenterActivity<ProfilePresenter, ProfileView> implements View.OnClickListener, ProfileView {
    private static final String logTag = UploadPhotoActivity.class.getSimpleName();
    ImageView photoView;
    Button nextButton;
    ProfileService profileService;
    BitmapTransformer bitmapResizer;
    /**
     * Both stay 0 until the pre-draw listener measures photoView; any earlier scaling passes 0 to
     * the resizer.
     */
    int photoHeight;
    int photoWidth;
    String avatarUrl;
    /**
     * Becomes true only in showPhoto, and is reported as the "changed" extra and to the presenter
     * on Next.
     */
    private boolean photoChanged = false;

    private void showPhotoChooser() {
        final CharSequence[] choices = {"Take Photo", "Choose from Library", "Cancel"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(choices, new UploadPhotoChoiceListener(this, choices));
        builder.show();
    }

    @Override
    public void showPhoto(Bitmap bitmap) {
        photoChanged = true;

        // Enable the next button
        Drawable btnBg = getResources().getDrawable(R.drawable.btn_default_bg);
        nextButton.setBackground(btnBg);
        nextButton.setEnabled(true);
        photoView.setImageBitmap(bitmapResizer.transform(bitmap, photoWidth, photoHeight));
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void showUploadState(boolean success, String downloadUrl) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("changed", photoChanged);
        returnIntent.putExtra("downloadUrl", downloadUrl);
        // Result 3701 carries whether a photo was picked here and the download URL as the
        // presenter gave it.
        this.setResult(3701, returnIntent);
        this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        this.finish();
    }

    @Override
    public void showDownloadedPhoto(Bitmap bitmap) {
        // Posts the update to the UI thread, since the view work in UploadPhotoBitmapRunnable must
        // run there.
        runOnUiThread(new UploadPhotoBitmapRunnable(this, bitmap));
    }

    @Override
    public void showMessage(int messageId) {
        showError(messageId);
    }

    @Override
    protected String getScreenTitle() {
        return "Sign-up - Photo";
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image:
                showPhotoChooser();
                break;
            case R.id.next:
                // Next reports whether a new photo was shown; the button is enabled only after
                // showPhoto or when an avatar URL is present.
                getPresenter().onToggleChanged(photoChanged);
                break;
            case R.id.click_image:
                Log.d(logTag, "cancel touched!!!");
                finishWithCancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);

        // photoView and nextButton are still null at this point, because initViews runs after this
        // call.
        getPresenter().onUploadClicked();

        initViews();
    }

    public void initViews() {
        photoView = (ImageView) findViewById(R.id.image);
        nextButton = (Button) findViewById(R.id.next);
        ImageView backButton = (ImageView) findViewById(R.id.title).findViewById(R.id.click_image);

        photoView = (ImageView) findViewById(R.id.image);
        View titleLayout = findViewById(R.id.title);
        titleLayout.findViewById(R.id.button_action).setVisibility(View.GONE);
        titleLayout.findViewById(R.id.click_image).setVisibility(View.VISIBLE);

        // Stays disabled until a photo is shown or an avatar URL arrives.
        nextButton.setEnabled(false);

        // Size is read in a pre-draw listener because the measured width and height are 0 before
        // layout.
        photoView.getViewTreeObserver().addOnPreDrawListener(new UploadPhotoPreDrawListener(this));

        photoView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public void finishWithCancel() {
        // Result 400 carries no extras, unlike the 3701 result.
        setResult(400);
        finish();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

}
