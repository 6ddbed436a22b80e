/*
 * Shows the user's profile (name, phone, email, photo, default payment card and member-since date)
 * in a read-only view mode or an edit mode, with a side drawer menu. bindViews hides the profile
 * views and asks the presenter to check login; the presenter answers with showSignedIn, which
 * reloads the profile into showProfile, or with showSignedOut. The flags loaded and editing decide
 * what the main button, back key, side menu and right button do. The cards list and currentProfile
 * are shared by showProfile, showCard and showCardPicker, and refreshProfile redraws from
 * currentProfile. Saving, photo picking and card changes go through the presenter, whose replies
 * come back through the ProfileView methods.
 */
package au.com.dradatix.nab.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog.Builder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.adapter.ImageTextAdapter;
import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.profile.ProfilePresenter;
import au.com.dradatix.nab.profile.ProfileView;
import au.com.dradatix.nab.utils.ErrorDialog;
import au.com.dradatix.nab.utils.Formatters;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProfileActivity extends PresenterActivity<ProfilePresenter, ProfileView>
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, ProfileView {
    private static final String TAG = ProfileActivity.class.getSimpleName();

    /**
     * Replaced by showProfile and appended to by showCard; null until the first profile arrives,
     * so showCardPicker needs a loaded profile.
     */
    List<Card> cards;
    @Inject
    ErrorDialog errorDialog;
    /**
     * Target size for scaling a picked photo in showPickedPhoto.
     */
    int photoWidth;
    int photoHeight;
    /**
     * Id of the card shown as default, passed with every save; set by showProfile and showCard.
     */
    String defaultCardId;
    @Inject
    FormValidator formValidator;
    /**
     * Fetched in bindViews and used to hide the keyboard before the photo options open.
     */
    InputMethodManager inputMethodManager;
    @Inject
    BitmapTransformer imageScaler;
    TextView cardText;
    DrawerLayout drawerLayout;
    EditText personPhone, personEmail, personName;
    ImageView photo;
    private ImageView cardChange;
    private Button btnLogout;
    private LinearLayout informationLayout;
    private TextView firstTime, personNameLabel, personPhoneLabel, personEmailLabel, rightButton;
    /**
     * signedOut is set by showSignedOut, cleared by showSignedIn, and forwarded by openMenu.
     */
    private boolean hasInvalidInput = false, signedOut = false;
    /**
     * True between showEditMode and showViewMode. While true, back, the side menu and the right
     * button ask to save instead of doing their usual action.
     */
    boolean editing = false;
    /**
     * True once showProfile or showSignedIn runs, false after showSignedOut; decides whether the
     * main button signs in or does one of its other actions.
     */
    private boolean loaded = false;
    /**
     * Set when a picked photo is displayed and passed to the presenter on save.
     */
    private boolean photoChanged = false;
    /**
     * The profile views hidden in bindViews and revealed together by showProfile.
     */
    private View[] allViewKeys;
    /**
     * The last profile shown; refreshProfile redraws from it, which replaces unsaved edits in the
     * fields.
     */
    private Profile currentProfile;
    private ProgressDialog profileDialog;

    /**
     * Picks the main button's action from the flags: not loaded calls signIn, loaded and editing
     * saves, loaded and viewing logs out. These match the button texts set by showSignedOut,
     * showEditMode and showViewMode.
     */
    private void switchEditRegister() {
        if (loaded) {
            if (editing) {
                saveProfile();
            } else {
                getPresenter().logOut();
            }
        } else {
            getPresenter().signIn();
        }
    }


    /**
     * Returns whether the contact fields passed validation; only then does the presenter receive
     * the name, email, phone, photoChanged and defaultCardId.
     */
    final boolean saveProfile() {
        boolean isSucceed = formValidator.validateContactFields(personPhone, personPhoneLabel, personName, personNameLabel, personEmail, personEmailLabel);

        // hasInvalidInput is true after a failed validation. The next edit then restores the labels
        // through beforeTextChanged.
        hasInvalidInput = !isSucceed;
        if (isSucceed) {
            // The name goes as one string, as the field shows it, although showProfile builds it
            // from a first and a last name.
            getPresenter().saveProfile(personName.getText().toString(), personEmail.getText().toString(), personPhone.getText().toString(), photoChanged, defaultCardId);

        } else {
            return false;
        }
        return true;
    }

    /**
     * Tracks the screen, enables the fields, moves each cursor to the end of its text and attaches
     * the Enter key handlers.
     */
    private void enterEditMode() {
        trackScreen("Edit Profile");
        showEditMode();
        personName.setSelection(personName.getText().length());
        personPhone.setSelection(personPhone.getText().length());
        personEmail.setSelection(personEmail.getText().length());
        setUpEditMode();
    }

    /**
     * Each field gets its own key listener; they are set only on entering edit mode, and each
     * entry installs new ones.
     */
    private void setUpEditMode() {
        personName.setOnKeyListener(new ProfileEnterKeyListener(this));
        personPhone.setOnKeyListener(new EnterKeyFocusListener(this));
        personEmail.setOnKeyListener(new EnterKeyHideKeyboardListener(this));
    }


    /**
     * Unlike the sign-up screen, links every label unconditionally and restores its default text.
     * Runs once in bindViews and again on the first edit after a failed save.
     */
    private void updateLabels() {
        personNameLabel.setLabelFor(personName.getId());
        personNameLabel.setText("name");
        personPhoneLabel.setLabelFor(personPhone.getId());
        personPhoneLabel.setText("phone number");
        personEmailLabel.setLabelFor(personEmail.getId());
        personEmailLabel.setText("email address");
    }


    private void showPhotoOptions() {
        // The listener is given the same array, so the tapped index maps back to one of these
        // three entries.
        final CharSequence[] items = {
                "Take photo", "Choose from gallery", "Cancel"
        };
        Builder builder = new Builder(this);
        builder.setItems(items, new ProfileChoiceClickListener(this, items));
        builder.show();
    }

    /**
     * The list is laid out as "add new card", then the cards, then "cancel". With 2 cards the
     * items are [add, card1, card2, cancel], and cancelIndex is 3, the index of cancel.
     */
    final void showCardPicker() {
        trackScreen("Edit Payment Methods");
        List<CharSequence> cardOptions = new ArrayList<>(cards.size() + 2);
        for (Card card : cards) {
            cardOptions.add(formatCard(card, true));
        }

        // Inserting at 0 shifts the cards to positions 1 through cards.size(), leaving cancel
        // after the last card.
        cardOptions.add(0, getString(R.string.item_text_add_new_card));
        int cancelIndex = cards.size() + 1;
        cardOptions.add(cancelIndex, getString(R.string.item_text_cancel));
        CharSequence[] options = cardOptions.toArray(new CharSequence[cardOptions.size()]);

        Builder builder = new Builder(this);
        builder.setItems(options, new ProfileCardDialogListener(this, cancelIndex));
        builder.show();
    }

    /**
     * Redisplays the stored profile and returns to view mode.
     */
    final void refreshProfile() {
        showProfile(currentProfile);
        showViewMode();
    }

    /**
     * Joins the brand, two spaces, the masked marks and the last four digits; with last4 "1234" on
     * a default card and the flag set, the result ends "1234 (Default)". The suffix needs both the
     * flag and isDefault.
     */
    private static String formatCard(Card card, boolean appendDefaultIndicator) {
        return card.getBrand() + "  " + "\u2022\u2022\u2022\u2022 " + card.getLast4() + (appendDefaultIndicator && card.isDefault() ? " (Default)" : "");
    }

    private void setViewsVisibility(View[] views, int visibility) {

        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The int goes to MenuActivity as "profile": 0 from the back key, or the drawer position from
     * onItemClick. This activity is not finished here.
     */
    private void openMenu(int profile) {
        Intent intent = new Intent(ProfileActivity.this, MenuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("profile", profile);
        // Sends signedOut on to the menu as "stopMonitoring". showSignedOut sets it true and
        // showSignedIn sets it false.
        bundle.putBoolean("stopMonitoring", signedOut);
        intent.putExtras(bundle);
        startActivity(intent);

        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Offers Set Default, Delete Card and Cancel for one card, each handled by its own listener
     * that receives this activity.
     */
    void showCardOptions(final Card card) {
        Builder adb = new Builder(this);
        adb.setTitle("Edit Card").setMessage("What would you like to do with this card?")
                .setPositiveButton("Set Default", new ProfileCardSelectListener(this, card))
                .setNegativeButton("Delete Card", new ProfileDeleteCardListener(this, card))
                .setNeutralButton("Cancel", new ProfileNoOpDialogListener(this))
                .show();
    }

    /**
     * Never adds the default suffix, since it labels the single card shown in cardText.
     */
    static String getCardLabel(Card card) {
        return formatCard(card, false);
    }

    /**
     * Adds a new pre-draw listener to the photo on each call; it runs from bindViews and
     * showSignedOut.
     */
    private void attachPhotoLayoutListener() {
        photo.getViewTreeObserver().addOnPreDrawListener(new ProfilePreDrawListener(this));
    }

    /**
     * Yes is handled by ProfileReloadListener and No by ProfileConfirmListener.
     */
    private void confirmSave() {
        new Builder(this)
                .setTitle("Save Changes?")
                .setPositiveButton("Yes", new ProfileReloadListener(this))
                .setNegativeButton("No", new ProfileConfirmListener(this))
                .show();
    }

    private void toggleDrawer() {
        // Opening is tracked as a screen view; closing is not.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            trackScreen("Hamburger Menu");
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }


    @Override
    public void showPickedPhoto(Bitmap bitmap) {
        // Marks the photo as changed so the next save reports it, then scales the bitmap to the
        // stored width and height.
        photoChanged = true;
        photo.setImageBitmap(imageScaler.transform(bitmap, photoWidth, photoHeight));
    }

    /**
     * Makes the given card the one shown as default: every listed card loses its default flag, the
     * card is appended, and currentProfile and defaultCardId follow, so a later refreshProfile or
     * save uses it.
     */
    @Override
    public void showCard(Card card) {
        for (Card currentCard : cards) {
            if (currentCard.isDefault()) {
                currentCard.setIsDefault(false);
            }
        }
        cardText.setText(getCardLabel(card));
        // The spoken description reads the last four digits through
        // Formatters.replaceDigitsWithWords instead of as a number.
        cardText.setContentDescription((card.getBrand() + " card, last four digits are " + Formatters.replaceDigitsWithWords(card.getLast4())));
        cards.add(card);
        currentProfile.setCards(cards);
        defaultCardId = card.getId();
    }

    /**
     * Marks the profile loaded, reveals the hidden views and fills them. The name field shows
     * first and last name joined by one space.
     */
    @Override
    public void showProfile(Profile profile) {
        currentProfile = profile;
        loaded = true;
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setEnabled(true);
        informationLayout.setVisibility(View.VISIBLE);
        setViewsVisibility(allViewKeys, View.VISIBLE);
        personName.setText(profile.getFirstName() + " " + profile.getLastName());
        personPhone.setText(profile.getPhoneNumber());
        personEmail.setText(profile.getEmailAddress());
        String createdDate = Formatters.formatDate(profile.getCreatedAt());
        firstTime.setText("Member Since: " + createdDate);
        String photoUrl = profile.getAvatarURL();
        cards = profile.getCards();
        boolean hasDefaultCard = false;
        // If several cards are marked default, the last one in the list wins, since each match
        // overwrites the text and the id.
        for (Card card : cards) {
            if (card.isDefault()) {
                cardText.setText(getCardLabel(card));
                cardText.setContentDescription((card.getBrand() + " card, last four digits are " + Formatters.replaceDigitsWithWords(card.getLast4())));
                defaultCardId = card.getId();
                hasDefaultCard = true;
            }
        }
        // With no default card, defaultCardId is cleared, so a save sends no deleted card's id.
        if (!hasDefaultCard) {
            cardText.setText("No payment information");
            defaultCardId = null;
        }
        // Only a profile with an avatar URL starts a download; the bitmap comes back through
        // showAvatar.
        if (photoUrl != null) {
            getPresenter().downloadAvatar();
        }
        else{
            Log.d(TAG, "No photo");
        }



    }



    @Override
    protected void injectComponent(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showAvatar(final Bitmap photo) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so the image is always set on the UI thread.
        runOnUiThread(new ProfileImageSetTask(this, photo));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Acts only on the first edit after a failed save, restoring the labels the validator was
        // given.
        if (hasInvalidInput) {
            updateLabels();
            hasInvalidInput = false;
        }
    }

    @Override
    protected String getScreenTitle() {
        return "Profile";
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }


    @Override
    public void showMessage(int message) {
        showError(message);
    }

    @Override
    public void onBackPressed() {
        // In edit mode back asks to save; otherwise it opens the menu with 0 instead of closing
        // the screen.
        if (editing) {
            confirmSave();
        } else {
            openMenu(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The main button; its action depends on loaded and editing, as chosen in
            // switchEditRegister.
            case R.id.button:
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                switchEditRegister();
                break;
            case R.id.dismiss:
                drawerLayout.closeDrawers();
                break;
            case R.id.side_menu:
                if (editing) {
                    confirmSave();
                }
                else{
                    toggleDrawer();
                }
                break;
            case R.id.right_button:
                if (editing) {
                    confirmSave();
                } else {
                    enterEditMode();
                }
                break;
            case R.id.photo:
                // Hides the keyboard and tells the presenter before the options list opens.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getPresenter().requestPhotoUpload();
                showPhotoOptions();
                break;

            // R.id.card is the id of cardText, the payment card line.
            case R.id.card:
                showCardPicker();
                break;
            default:
                // Any other clicked view switches to edit mode and takes focus.
                showEditMode();
                v.requestFocus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Needs the layout set first, since bindViews looks up views in it.
        bindViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A ProfileRefreshTask is posted 100 ms later for every position, including 1.
        new Handler().postDelayed(new ProfileRefreshTask(this), 100);
        // Position 1 is this screen itself
        if (position != 1) {
            openMenu(position);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it instead of the first one.
        setIntent(intent);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void bindViews() {
        informationLayout = (LinearLayout) findViewById(R.id.information);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        TextView version = (TextView) findViewById(R.id.txt_version);
        TextView bluedotInstall = (TextView) findViewById(R.id.bluedot_version);
        cardText = (TextView) findViewById(R.id.card);
        personPhone = (EditText) findViewById(R.id.phone);
        personEmail = (EditText) findViewById(R.id.email);
        personName = (EditText) findViewById(R.id.name);
        cardChange = (ImageView) findViewById(R.id.card_selector);
        firstTime = (TextView) findViewById(R.id.first_time);
        personNameLabel = (TextView) findViewById(R.id.label_name);
        personPhoneLabel = (TextView) findViewById(R.id.label_phone);
        personEmailLabel = (TextView) findViewById(R.id.label_email);
        photo = (ImageView) findViewById(R.id.photo);
        btnLogout = (Button) findViewById(R.id.button);
        rightButton = (TextView) findViewById(R.id.right_button);
        RelativeLayout layoutMenu = (RelativeLayout) findViewById(R.id.side_menu);
        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left);
        ListView leftListView = (ListView) leftLayout.findViewById(R.id.left_lv);


        RelativeLayout dismissView = (RelativeLayout) leftLayout.findViewById(R.id.dismiss);
        version.setText("1.10.0");

        bluedotInstall.setText(au.com.melmeren.point.net.engine.PointEngine.getInstance(this).getUniqueId());
        attachPhotoLayoutListener();

        // The drawer items come from the presenter, which is already available during onCreate.
        leftListView.setAdapter(new ImageTextAdapter(this, getPresenter().getMenuItems()));

        leftListView.setOnItemClickListener(this);

        dismissView.setOnClickListener(this);

        btnLogout.setOnClickListener(this);
        layoutMenu.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        personName.addTextChangedListener(this);
        personPhone.addTextChangedListener(this);
        personEmail.addTextChangedListener(this);
        photo.setOnClickListener(this);
        // The photo and card controls stay disabled until showEditMode turns them on.
        photo.setEnabled(false);
        cardChange.setColorFilter(getResources().getColor(R.color.orderahead_color_text));
        cardChange.setEnabled(false);
        cardText.setOnClickListener(this);
        cardText.setEnabled(true);
        cardText.setOnFocusChangeListener(new ProfileFocusChangeListener(this));

        // These views stay hidden until showProfile makes them visible, so no empty fields
        // show while loading.
        allViewKeys = new View[]{cardText, personPhone, personEmail, personName, photo, firstTime, cardChange};
        setViewsVisibility(allViewKeys, View.INVISIBLE);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard stays hidden on entry, unlike the sign-up screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runs before updateLabels. The presenter answers through showSignedOut or showSignedIn.
        getPresenter().checkLogin();

        updateLabels();


    }


    /**
     * Switches to edit mode: name and email take the primary colour, the photo, name, email and
     * card controls are enabled, and the buttons read Save and Cancel. The phone field is in
     * neither list, so this method leaves its colour and enabled state as they were.
     */
    @Override
    public void showEditMode() {
        int textColor = getResources().getColor(R.color.colorPrimary);
        TextView[] editables = new TextView[]{personName, personEmail};
        for (TextView editable : editables) {
            editable.setTextColor(textColor);
        }
        View[] viewEdits = new View[]{photo, personName, personEmail, cardText, cardChange};
        for (View view : viewEdits) {
            view.setEnabled(true);
        }
        cardChange.setColorFilter(textColor);
        btnLogout.setVisibility(View.VISIBLE);
        btnLogout.setText(R.string.button_text_save);
        rightButton.setText(R.string.cancel);
        editing = true;
        getPresenter().setEditEnabled(editing);
    }

    /**
     * Reverses showEditMode for the same views and sets the buttons to log out and Edit; both
     * methods tell the presenter the new editing state.
     */
    @Override
    public void showViewMode() {
        int textColor = getResources().getColor(R.color.orderahead_color_text);

        TextView[] viewOnly = new TextView[]{personName, personEmail};
        for (TextView viewOnlyField : viewOnly) {
            viewOnlyField.setTextColor(textColor);
        }
        View[] viewDisables = new View[]{photo, personName, personEmail, cardText, cardChange};
        for (View view : viewDisables) {
            view.setEnabled(false);
        }
        cardChange.setColorFilter(textColor);
        btnLogout.setVisibility(View.VISIBLE);
        btnLogout.setText(R.string.button_text_log_out);
        rightButton.setText(R.string.button_text_edit);
        editing = false;
        getPresenter().setEditEnabled(editing);
    }

    /**
     * Hides the profile, shows the main button as sign up and removes the right button. Clearing
     * loaded makes the next main-button click call signIn.
     */
    @Override
    public void showSignedOut() {
        informationLayout.setVisibility(View.GONE);
        attachPhotoLayoutListener();
        photo.setVisibility(View.INVISIBLE);
        btnLogout.setText(R.string.sign_up);
        personName.setVisibility(View.GONE);
        btnLogout.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        rightButton.setEnabled(false);
        signedOut = true;
        loaded = false;
    }

    @Override
    public void showProgress() {
        // Each call builds a new non-cancelable dialog; hideProgress dismisses only the latest.
        profileDialog = new ProgressDialog(this);
        profileDialog.setMessage("Loading...");
        profileDialog.setCancelable(false);
        profileDialog.show();
    }

    @Override
    public void hideProgress() {
        // Null-checked because hideProgress can be called before any loading dialog was shown.
        if (profileDialog != null) {
            profileDialog.dismiss();
        }
    }

    /**
     * Shows the signed-in controls, then asks for the profile, which arrives through showProfile.
     */
    @Override
    public void showSignedIn() {
        loaded = true;
        informationLayout.setVisibility(View.VISIBLE);
        btnLogout.setVisibility(View.VISIBLE);
        btnLogout.setText(R.string.button_text_log_out);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setEnabled(true);
        signedOut = false;
        getPresenter().reloadProfile();
    }


}
