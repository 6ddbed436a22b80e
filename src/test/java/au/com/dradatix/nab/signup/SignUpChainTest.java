/*
 * Walks the app's sign-up screens under Robolectric against a local MerchantServer, handing each
 * screen's result back to the screen that asked for it. The helpers build on one another.
 * requested checks the next activity a host started for a result; the screen is then built from
 * that intent, typed into and clicked, and returnTo hands its result back. sendNumber and
 * signInBySms cover the SMS steps, checkoutSignedOut adds the personal details step, and addPhoto
 * adds the photo step. Server state is read directly through call and token, and customerWithPhoto
 * polls until the server shows the expected photo and card count. The server and dash.api.host are
 * set once for all tests, and each test uses a different phone number.
 */
package au.com.dradatix.nab.signup;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.host.AndroidKeyStoreProvider;
import au.com.dradatix.host.MainLooper;
import au.com.dradatix.nab.Activity.MenuActivity;
import au.com.dradatix.nab.Activity.PersonalDetailsActivity;
import au.com.dradatix.nab.Activity.ProfileActivity;
import au.com.dradatix.nab.Activity.UploadPhotoActivity;
import au.com.dradatix.nab.Activity.VerifyMobileNumberActivity;
import au.com.dradatix.nab.utils.EncryptedStores;

import com.braintreepayments.api.dropin.BraintreePaymentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MerchantServer;

/** The sign-up chain through its screens, as the profile screen and the checkout start it. */
@RunWith(RobolectricTestRunner.class)
public class SignUpChainTest {
    /**
     * Shared by every test in the class and started before the application reads dash.api.host.
     */
    static final MerchantServer server;

    static {
        // The application fetches its config as it starts, so the app's hosts point here first.
        try {
            server = MerchantServer.start(0);
        } catch (IOException e) {
            // A failed start fails class initialization, so no test runs without the server.
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @Before
    public void registerDeviceKeyStore() {
        // Checked before each test so the provider is added only once per JVM.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
    }

    static String token() {
        // The access token the app saved, or null when no one is signed in, as
        // aWrongCodeIsRefusedWithAMessage asserts.
        return EncryptedStores.create(RuntimeEnvironment.getApplication()).get("access_token");
    }

    /** The stand-in server's answer, asked directly. */
    static JsonObject call(String method, String path, String json, String token) throws IOException {
        // path is relative to the partner prefix, for example customers/me.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.port() + "/v1/merchants/partner/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // Output is enabled before the body is written; writing to the stream sends the
            // request.
            c.getOutputStream().write(json.getBytes(UTF_8));
        }
        // HttpURLConnection throws IOException here for an error status, which customerWithPhoto
        // treats as not ready yet.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles after the click so that work the click posts to the main looper runs before the
        // next step.
        idle();
    }

    /** The request the host made, checked to be for that screen and request code. */
    static Intent requested(Activity host, Class<?> type, int requestCode) {
        IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** Hands a finished screen's result back to the host that started it. */
    static void returnTo(Activity host, Intent request, Activity screen) {
        // The screen must already be finishing. Its result code and data are then delivered, and
        // the host's handling runs on the idle.
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** The number step: the user types the number and sends it; the code step shows. */
    static VerifyMobileNumberActivity sendNumber(Intent request, String phone) {
        // setup() takes the screen through create, start and resume before any typing.
        VerifyMobileNumberActivity verify = Robolectric.buildActivity(VerifyMobileNumberActivity.class, request).setup().get();
        type(verify, R.id.phone, phone);
        click(verify, R.id.send);
        // The send request completes asynchronously, so the test waits until the code field
        // becomes visible.
        MainLooper.idleUntil(() -> verify.findViewById(R.id.code).isShown());
        return verify;
    }

    /** Signs in by SMS from the host's request: number, then the code the phone received. */
    static void signInBySms(Activity host, String phone) {
        // The SMS screen is expected with request code 3789. The chain also uses 3790 for details,
        // 3701 for the photo and 3702 for payment.
        Intent request = requested(host, VerifyMobileNumberActivity.class, 3789);
        VerifyMobileNumberActivity verify = sendNumber(request, phone);
        // Types the code the server recorded as sent to this number.
        type(verify, R.id.code, server.lastCodeFor(phone));
        click(verify, R.id.verify);
        // The screen finishes only after the server accepts the code, so the test waits before
        // handing the result back.
        MainLooper.idleUntil(verify::isFinishing);
        returnTo(host, request, verify);
    }

    /** Checkout's Confirm when signed out starts the chain on the menu: SMS, then a new customer's details. */
    static MenuActivity checkoutSignedOut(String phone) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // After signOut, the menu's next request must be the SMS screen, which signInBySms checks.
        menu.getOrderPresenter().signOut();
        signInBySms(menu, phone);

        Intent request = requested(menu, PersonalDetailsActivity.class, 3790);
        PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class, request).setup().get();
        // The typed name is split at its first space: newCustomerSignsUp expects the first word as
        // firstName and the rest as lastName.
        type(details, R.id.name, "Ada King Lovelace");
        type(details, R.id.email, "ada@example.com");
        // The age box is ticked before Next.
        click(details, R.id.check_age);
        click(details, R.id.next);
        // Confirms the dialog shown after Next with its positive button, and then waits for the
        // details screen to finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.idleUntil(details::isFinishing);
        returnTo(menu, request, details);
        return menu;
    }

    /** The photo step: the user picks a source from the chooser, the app's request is answered. */
    static void addPhoto(MenuActivity menu, int choice, Intent picked) {
        // The photo step is expected with request code 3701.
        Intent request = requested(menu, UploadPhotoActivity.class, 3701);
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, request).setup().get();
        click(upload, R.id.image);
        // Choice 0 must start ACTION_IMAGE_CAPTURE and 1 ACTION_GET_CONTENT, as the assertion
        // below checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
        IntentForResult source = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(choice == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, source.intent.getAction());
        // picked is the data returned: a bitmap under "data" for the camera, or a content Uri for
        // the picker.
        shadowOf(upload).receiveResult(source.intent, Activity.RESULT_OK, picked);
        idle();
        // Next finishes the photo screen, whose result returnTo then hands to the menu.
        click(upload, R.id.next);
        returnTo(menu, request, upload);
    }

    /** The signed-in customer as the server holds it, once it has a photo that the server serves and that many cards. */
    static JsonObject customerWithPhoto(int cards) {
        // A one-element array lets the lambda keep the last response for the return.
        JsonObject[] customer = new JsonObject[1];
        MainLooper.idleUntil(() -> {
            try {
                customer[0] = call("GET", "customers/me", null, token());
                // All three must hold at once: an avatarURL exists, the card count matches, and
                // the photo at that URL downloads with at least one byte.
                return customer[0].has("avatarURL") && customer[0].getAsJsonArray("cards").size() == cards
                        && new URL(customer[0].get("avatarURL").getAsString()).openStream().readAllBytes().length > 0;
            } catch (IOException e) {
                // A failed request or download counts as not yet, so polling goes on.
                return false;
            }
        });
        return customer[0];
    }

    static Bitmap picture() {
        // A 64 by 64 bitmap filled with red, used as the camera result and, compressed to PNG, as
        // the picked file.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        return picture;
    }

    @Test
    public void existingCustomerSignsInFromProfileAndSeesTheirProfile() throws Exception {
        // Creates the customer directly on the server through the same three calls, so the
        // profile's sign-in finds an existing customer.
        String code = call("POST", "sms/code", "{\"phoneNumber\":\"0411000001\"}", null).get("code").getAsString();
        String smsToken = call("POST", "sms/token", "{\"code\":\"" + code + "\",\"userCode\":\""
                + server.lastCodeFor("0411000001") + "\"}", null).get("smsToken").getAsString();
        call("POST", "customers", "{\"smsToken\":\"" + smsToken
                + "\",\"firstName\":\"Grace\",\"lastName\":\"Hopper\",\"emailAddress\":\"grace@example.com\"}", null);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // While signed out, the profile's button reads sign_up.
        assertEquals(profile.getString(R.string.sign_up), ((TextView) profile.findViewById(R.id.button)).getText().toString());
        click(profile, R.id.button);
        signInBySms(profile, "0411000001");

        // The server now reports the number used to sign in.
        assertEquals("0411000001", call("GET", "customers/me", null, token()).get("phoneNumber").getAsString());
        // The profile fills in asynchronously, so the test waits for the name before checking the
        // email and the button.
        MainLooper.idleUntil(() -> ((TextView) profile.findViewById(R.id.name)).getText().toString().equals("Grace Hopper"));
        assertEquals("grace@example.com", ((TextView) profile.findViewById(R.id.email)).getText().toString());
        assertEquals(profile.getString(R.string.button_text_log_out), ((TextView) profile.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void newCustomerSignsUpAtCheckoutWithACameraPhotoAndACard() throws Exception {
        MenuActivity menu = checkoutSignedOut("0411000002");
        // The camera route returns the bitmap under "data".
        addPhoto(menu, 0, new Intent().putExtra("data", picture()));

        // The test nonce is set before the payment screen is built from the menu's request.
        BraintreePaymentActivity.setTestNonce("Visa-1111");
        Intent request = requested(menu, BraintreePaymentActivity.class, 3702);
        returnTo(menu, request, Robolectric.buildActivity(BraintreePaymentActivity.class, request).setup().get());
        // Waits until the server shows one card; its last four digits come from the nonce.
        JsonObject customer = customerWithPhoto(1);
        assertEquals("Ada", customer.get("firstName").getAsString());
        assertEquals("King Lovelace", customer.get("lastName").getAsString());
        assertEquals("ada@example.com", customer.get("emailAddress").getAsString());
        assertEquals("1111", customer.getAsJsonArray("cards").get(0).getAsJsonObject().get("last4").getAsString());
    }

    @Test
    public void aCancelledDropInEndsTheChainWithoutACard() throws Exception {
        MenuActivity menu = checkoutSignedOut("0411000003");
        // The resolver is given PNG bytes for this content Uri, so the app can read the picked
        // image.
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(menu.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        addPhoto(menu, 1, new Intent().setData(image));

        // The payment screen returns without a card here. The server ends with zero cards, and the
        // menu starts no further screen.
        Intent request = requested(menu, BraintreePaymentActivity.class, 3702);
        returnTo(menu, request, Robolectric.buildActivity(BraintreePaymentActivity.class, request).setup().get());
        customerWithPhoto(0);
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    @Test
    public void aPhotoThatCannotBeDownloadedShowsTheFailure() {
        // The avatar URL points at a path on the local server that this test expects not to
        // download.
        Intent start = new Intent().putExtra("avatarURL", "http://127.0.0.1:" + server.port() + "/none.png");
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, start).setup().get();
        // Signed out, the upload step's own request fails too: wait for the download's message.
        MainLooper.idleUntil(() -> ShadowAlertDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && upload.getString(R.string.download_photo_failed).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))));
    }

    @Test
    public void aWrongCodeIsRefusedWithAMessage() {
        VerifyMobileNumberActivity verify = sendNumber(new Intent(RuntimeEnvironment.getApplication(),
                VerifyMobileNumberActivity.class), "0411000004");
        String code = server.lastCodeFor("0411000004");
        // Picks a code certain to differ from the one sent: 1111 if the real code is 0000,
        // otherwise 0000.
        type(verify, R.id.code, code.equals("0000") ? "1111" : "0000");
        click(verify, R.id.verify);
        // The "Verifying..." progress is a dialog too: wait for the message that follows it.
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && verify.getString(R.string.wrong_code)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The screen stays open and no token is saved.
        assertFalse(verify.isFinishing());
        assertNull(token());
    }

    @Test
    public void theNumberStepStillLeadsToTheCodeStepOnceTheScreenIsRecreated() {
        // Recreated before any input, so sending the number runs on the new instance.
        VerifyMobileNumberActivity verify = Robolectric.buildActivity(VerifyMobileNumberActivity.class).setup().recreate().get();
        type(verify, R.id.phone, "0411000005");
        click(verify, R.id.send);
        MainLooper.idleUntil(() -> verify.findViewById(R.id.code).isShown());
        // Once the code step shows, the phone field is hidden.
        assertFalse(verify.findViewById(R.id.phone).isShown());
    }

    @Test
    public void thePhotoStepOpensWithExtrasThatHoldNoAvatarUrl() {
        // The extras hold smsToken but no avatarURL, and Next must stay disabled.
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, new Intent().putExtra("smsToken", "token")).setup().get();
        idle();
        assertFalse(upload.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void anEmptyOrMalformedNumberOrNameIsRefusedBeforeAnyRequest() {
        VerifyMobileNumberActivity verify = Robolectric.buildActivity(VerifyMobileNumberActivity.class).setup().get();
        EditText phone = verify.findViewById(R.id.phone);
        // An empty number and then a nine-digit number are each refused with their own error, set
        // on the phone field.
        click(verify, R.id.send);
        assertEquals(verify.getString(R.string.error_empty_phone), phone.getError().toString());
        type(verify, R.id.phone, "041234567");
        click(verify, R.id.send);
        assertEquals(verify.getString(R.string.error_invalid_phone_number), phone.getError().toString());
        // A null here means no code request for the refused number reached the server.
        assertNull(server.lastCodeFor("041234567"));
        assertFalse(verify.findViewById(R.id.code).isShown());

        PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class,
                new Intent().putExtra("sms_token", "unused")).setup().get();
        type(details, R.id.email, "ada@example.com");
        click(details, R.id.next);
        assertEquals(details.getString(R.string.error_empty_name), ((EditText) details.findViewById(R.id.name)).getError().toString());
        type(details, R.id.name, "Ada");
        click(details, R.id.next);
        assertEquals(details.getString(R.string.error_invalid_name), ((EditText) details.findViewById(R.id.name)).getError().toString());
        // No alert was shown, so the confirmation step that precedes the request was never
        // reached.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
