/*
 * Robolectric tests that open ProfileActivity against a local merchant server and check how it
 * shows, edits and saves the profile, the photo, the cards and log-out. Setup registers the
 * keystore provider and PhoneUrlContent, starts the server on a free port and points dash.api.host
 * at it. signUp creates the account through the app's API client, and serverProfile reads back
 * what the server holds, so tests can check what the screen actually sent rather than only what it
 * shows. The click, type and dialog helpers act on the activity or on the latest AlertDialog and
 * then let the main looper run.
 */
package au.com.dradatix.nab.profile;

import static au.com.dradatix.host.Answer.error;
import static au.com.dradatix.host.Answer.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import au.com.dradatix.host.Answer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.host.AndroidKeyStoreProvider;
import au.com.dradatix.host.MainLooper;
import au.com.dradatix.host.PhoneUrlContent;
import au.com.dradatix.nab.Activity.ProfileActivity;
import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.Nonce;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.api.MerchantApiClient;
import au.com.dradatix.nab.api.UnauthorizedException;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.presenter.account.SignInModelImpl;
import au.com.dradatix.nab.service2.FileOrderStore;
import au.com.dradatix.nab.service2.OrderRecord;
import au.com.dradatix.nab.sms.SmsServiceImpl;
import au.com.dradatix.nab.utils.EncryptedStores;
import au.com.dradatix.nab.utils.SecureStore;
import au.com.dradatix.nab.utils.UploadTask;
import au.com.melmeren.point.net.engine.PointEngine;

import com.braintreepayments.api.dropin.BraintreePaymentActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.Security;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MerchantServer;

/** The profile screen, started as the drawer starts it, against the stand-in merchant server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * Number used for SMS sign-up; server.lastCodeFor reads the code sent to it.
     */
    static final String PHONE = "0412345678";

    MerchantServer server;
    SecureStore store;
    MerchantApiClient client;
    /**
     * Set by open(); helpers that read views use it, so open() must run before them.
     */
    ProfileActivity profile;

    @Before
    public void startServer() throws Exception {
        // Added only when missing, since tests in the same JVM share the provider list.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
        PhoneUrlContent.install();
        server = MerchantServer.start(0);
        // The server's real port, so the screens and the client reach this test's server.
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
        store = EncryptedStores.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dash.api.host");
    }

    /** Signs up by SMS through the app's API client, which keeps the token in the app's store. */
    void signUp() {
        // Shares the store with the app, so the token saved at sign-up is the one ProfileActivity
        // uses and the one log-out must clear.
        client = new MerchantApiClient(null, "https://dash.merchants.example/v1/merchants/partner/", store);
        SmsServiceImpl sms = new SmsServiceImpl(client);
        Answer.<Void>result(answer -> sms.requestSmsCode(PHONE, answer));
        String userCode = server.lastCodeFor(PHONE);
        // The code the server sent to PHONE is exchanged for an SMS token, which signIn turns into
        // a session.
        SessionState verified = result(answer -> sms.requestAuthToken(userCode, answer));
        Answer.<SessionState>result(answer -> new SignInModelImpl(client).signIn(
                new UserToken(verified.getSmsToken(), "Ada", "Lovelace", "ada@example.com"), answer));
    }

    Profile serverProfile() {
        return result(client::getProfile);
    }

    void open() {
        profile = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup().get();
    }

    void showsProfile() {
        // The profile counts as loaded once a name is shown and the main button reads "Log out",
        // the signed-in state.
        MainLooper.idleUntil(() -> text(R.id.name).length() > 0 && text(R.id.button).equals("Log out"));
    }

    String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    void click(int id) {
        profile.findViewById(id).performClick();
        // Lets the looper run the work the click queued before the next step.
        MainLooper.idleUntil(() -> true);
    }

    void type(int id, String text) {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    static void clickItem(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        MainLooper.idleUntil(() -> true);
    }

    static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        MainLooper.idleUntil(() -> true);
    }

    IntentForResult started(int requestCode) {
        IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // Fails the test if the activity started for a different request: 3881 for the camera,
        // 3880 for the gallery, 3702 for the card drop-in.
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    static Bitmap image(int width, int height) {
        // A blank bitmap; the tests only use its width and height.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    Bitmap shownPhoto() {
        return ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.photo)).getDrawable()).getBitmap();
    }

    /** The size of the avatar the server serves for the customer, once the upload has reached it. */
    String servedAvatarSize() {
        // Opens the avatar URL the server reports for the profile.
        try (InputStream avatar = new URL(serverProfile().getAvatarURL()).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(avatar);
            return bitmap.getWidth() + "x" + bitmap.getHeight();
        } catch (IOException notYet) {
            return null;
        }
    }

    @Test
    public void signedInShowsNamePhoneEmailMemberSinceAvatarAndDefaultCard() throws Exception {
        signUp();
        Nonce nonce = new Nonce();
        nonce.setNonce("Visa-1111");
        Answer.<Card>result(answer -> client.addCard(nonce, answer));
        // The reply carries both an upload target and the URL the avatar will have.
        UploadPhoto upload = result(client::uploadPhoto);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image(60, 40).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // Uploads the JPEG bytes to the target and waits up to ten seconds for it to finish.
        new UploadTask(upload.getUpload(), jpeg.toByteArray()).execute().get(10, TimeUnit.SECONDS);
        // Only the avatar URL is given; the other fields are null.
        Answer.<Profile>result(answer -> client.updateProfile(
                new UpdateProfile(null, null, null, null, upload.getUrl(), null), answer));

        open();
        showsProfile();
        assertEquals("Ada Lovelace", text(R.id.name));
        assertEquals(PHONE, text(R.id.phone));
        assertEquals("ada@example.com", text(R.id.email));
        // Only the form of the date is checked: four, two and two digits.
        assertTrue(text(R.id.first_time).matches("Member Since: \\d{4}-\\d{2}-\\d{2}"));
        // Card text is the brand, two spaces, four bullets and the last four digits.
        assertEquals("Visa  \u2022\u2022\u2022\u2022 1111", text(R.id.card));
        // The photo is drawn from the centre square of the 60x40 avatar.
        MainLooper.idleUntil(() -> shadowOf(shownPhoto()).getDescription().contains("taken from Rect(10, 0 - 50, 40)"));
        // The screen shows PointEngine's unique id.
        assertEquals(PointEngine.getInstance(profile).getUniqueId(), text(R.id.bluedot_version));
    }

    @Test
    public void anAvatarNotYetUploadedShowsTheDownloadFailure() {
        signUp();
        UploadPhoto upload = result(client::uploadPhoto);
        // The profile points at the upload URL, but no bytes were ever sent there, so loading the
        // photo must fail.
        Answer.<Profile>result(answer -> client.updateProfile(
                new UpdateProfile(null, null, null, null, upload.getUrl(), null), answer));
        open();
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && profile.getString(R.string.download_photo_failed)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void editModeSavesNameAndEmailAfterSaveChangesAndNoReloads() {
        signUp();
        open();
        showsProfile();
        click(R.id.right_button);
        // In edit mode the main button reads "Save".
        assertEquals("Save", text(R.id.button));
        type(R.id.name, "Grace Hopper");
        type(R.id.email, "grace@example.com");
        click(R.id.right_button);
        assertEquals("Save Changes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The negative button discards the edits: the name goes back to Ada Lovelace and the
        // screen leaves edit mode.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ada Lovelace", text(R.id.name));
        assertEquals("Edit", text(R.id.right_button));

        click(R.id.right_button);
        type(R.id.name, "Grace Brewster Hopper");
        type(R.id.email, "grace@example.com");
        // Leaving by back while editing asks again; this time the positive button saves.
        profile.onBackPressed();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        MainLooper.idleUntil(() -> text(R.id.right_button).equals("Edit"));
        Profile saved = serverProfile();
        assertEquals("Grace", saved.getFirstName());
        // The full name splits at the first space: "Grace" becomes the first name and "Brewster
        // Hopper" the last name.
        assertEquals("Brewster Hopper", saved.getLastName());
        assertEquals("grace@example.com", saved.getEmailAddress());
    }

    @Test
    public void refusesAnInvalidEmailOrAOneWordName() {
        signUp();
        open();
        showsProfile();
        click(R.id.right_button);
        type(R.id.name, "Grace");
        click(R.id.button);
        // A one-word name is refused with an error on the name label.
        assertTrue(text(R.id.label_name).startsWith("name: error"));
        type(R.id.name, "Grace Hopper");
        type(R.id.email, "grace@");
        click(R.id.button);
        assertTrue(text(R.id.label_email).startsWith("email address error"));
        // Still in edit mode, and the server keeps the old last name, so nothing was saved.
        assertEquals("Save", text(R.id.button));
        assertEquals("Lovelace", serverProfile().getLastName());
    }

    @Test
    public void changesThePhotoByCameraOrGalleryAndSavesItWithTheProfile() throws Exception {
        signUp();
        open();
        showsProfile();
        ProfilePresenterImpl presenter = (ProfilePresenterImpl) profile.getPresenter();
        // Choice 0 takes a photo with the camera and choice 1 picks one from the gallery. Each
        // pass runs the whole edit and save.
        for (int choice = 0; choice < 2; choice++) {
            // The old token is kept so the wait below can see a new one arrive after the photo is
            // tapped.
            String before = presenter.uploadToken;
            click(R.id.right_button);
            click(R.id.photo);
            MainLooper.idleUntil(() -> presenter.uploadToken != null && !presenter.uploadToken.equals(before));
            clickItem(choice);
            if (choice == 0) {
                IntentForResult camera = started(3881);
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
                // The camera returns its picture as a 40x30 bitmap in the "data" extra.
                shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", image(40, 30)));
            } else {
                IntentForResult gallery = started(3880);
                assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
                Uri picked = Uri.parse("content://media/external/images/media/7");
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                image(50, 20).compress(Bitmap.CompressFormat.PNG, 100, png);
                // Registers the PNG bytes under the picked URI, so opening that URI through the
                // content resolver yields the 50x20 image.
                shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
                shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
            }
            click(R.id.button);
            // The upload URL is read after the save click; the server's avatar must then become
            // this URL and serve an image of the chosen size.
            String avatar = presenter.uploadUrl;
            MainLooper.idleUntil(() -> avatar.equals(serverProfile().getAvatarURL()));
            String size = choice == 0 ? "40x30" : "50x20";
            MainLooper.idleUntil(() -> size.equals(servedAvatarSize()));
        }
    }

    void addCardThroughTheDropIn(String nonce) {
        click(R.id.card);
        // The card dialog's first item starts the Braintree drop-in.
        clickItem(0);
        MainLooper.idleUntil(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        IntentForResult dropInStart = started(3702);
        BraintreePaymentActivity.setTestNonce(nonce);
        ActivityController<BraintreePaymentActivity> dropIn = Robolectric.buildActivity(BraintreePaymentActivity.class, dropInStart.intent).create();
        // The drop-in runs with the given test nonce, and its result code and intent are passed
        // back to the profile as the answer to request 3702.
        shadowOf(profile).receiveResult(dropInStart.intent, shadowOf(dropIn.get()).getResultCode(), shadowOf(dropIn.get()).getResultIntent());
        // Done once the card text ends with the nonce's last four characters, e.g. "2222" for
        // "Mastercard-2222".
        MainLooper.idleUntil(() -> text(R.id.card).endsWith(nonce.substring(nonce.length() - 4)));
    }

    @Test
    public void addsCardsThroughTheDropInSetsAnotherDefaultAndDeletesOne() {
        signUp();
        open();
        showsProfile();
        click(R.id.right_button);
        addCardThroughTheDropIn("Visa-1111");
        addCardThroughTheDropIn("Mastercard-2222");
        assertEquals(2, serverProfile().getCards().size());

        click(R.id.card);
        clickItem(1);
        // The second item and the positive button make another card the default; the save below
        // sends it, and the first card on the server becomes the default.
        clickButton(AlertDialog.BUTTON_POSITIVE);
        click(R.id.button);
        MainLooper.idleUntil(() -> serverProfile().getCards().get(0).isDefault());

        click(R.id.right_button);
        click(R.id.card);
        clickItem(2);
        // The third item and the negative button delete a card, leaving only the Visa ending 1111.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        MainLooper.idleUntil(() -> serverProfile().getCards().size() == 1);
        assertEquals("Visa  \u2022\u2022\u2022\u2022 1111", text(R.id.card));
    }

    void signUpWithACard() {
        signUp();
        Nonce nonce = new Nonce();
        nonce.setNonce("Visa-1111");
        Answer.<Card>result(answer -> client.addCard(nonce, answer));
    }

    @Test
    public void aCardAddedWhileEditingStaysTheDefaultWhenTheProfileIsSaved() {
        signUpWithACard();
        open();
        showsProfile();
        click(R.id.right_button);
        addCardThroughTheDropIn("Mastercard-2222");
        click(R.id.button);
        MainLooper.idleUntil(() -> text(R.id.right_button).equals("Edit"));
        // The card added during editing, second on the server, is still the default after the
        // profile is saved.
        assertTrue(serverProfile().getCards().get(1).isDefault());
    }

    @Test
    public void theProfileIsSavedAfterItsOnlyCardIsDeleted() {
        signUpWithACard();
        open();
        showsProfile();
        click(R.id.right_button);
        click(R.id.card);
        clickItem(1);
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        // With no card left, the card line reads "No payment information", and the save below must
        // still reach the server.
        MainLooper.idleUntil(() -> text(R.id.card).equals("No payment information"));
        type(R.id.name, "Grace Hopper");
        click(R.id.button);
        MainLooper.idleUntil(() -> "Grace".equals(serverProfile().getFirstName()));
    }

    @Test
    public void logOutClearsTheTokenAndPendingOrdersAndShowsTheSignedOutScreen() {
        signUp();
        FileOrderStore orders = new FileOrderStore(RuntimeEnvironment.getApplication(), false);
        // A queued order is added before opening the screen, so log-out has something to clear.
        orders.addOrder(new OrderRecord("o1", "A1", 1, 0, 450));
        open();
        showsProfile();
        click(R.id.button);
        MainLooper.idleUntil(() -> text(R.id.button).equals("Sign up"));
        assertNull(store.get("access_token"));
        assertTrue(orders.getOrders().isEmpty());
        // After log-out, the client's next call is refused as unauthorized.
        assertTrue(error(client::getProfile) instanceof UnauthorizedException);
    }
}
