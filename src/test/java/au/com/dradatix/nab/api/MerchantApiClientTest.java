package au.com.dradatix.nab.api;

import static au.com.dradatix.host.Answer.error;
import static au.com.dradatix.host.Answer.result;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.dradatix.host.Answer;
import au.com.dradatix.host.AndroidKeyStoreProvider;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.NewOrder;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.Payment;
import au.com.dradatix.nab.ApiObject.Product;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.ApiObject.RequestAuthToken;
import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.order.OrderModelImpl;
import au.com.dradatix.nab.presenter.account.SignInModelImpl;
import au.com.dradatix.nab.sms.SmsServiceImpl;
import au.com.dradatix.nab.utils.EncryptedStores;
import au.com.dradatix.nab.utils.SecureStore;
import au.com.dradatix.nab.utils.UploadTask;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.Security;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MerchantServer;

/** The merchant API client against the stand-in server, as the app's models and services call it. */
@RunWith(RobolectricTestRunner.class)
public class MerchantApiClientTest {
    static final String DI_BASE = "https://dash.merchants.example/v1/merchants/partner/";
    static final String PHONE = "0412345678";

    MerchantServer server;
    SecureStore store;

    @Before
    public void startServer() throws Exception {
        Security.addProvider(new AndroidKeyStoreProvider());
        server = MerchantServer.start(0);
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
        store = EncryptedStores.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dash.api.host");
    }

    /** The SMS step: the code the server sends to the phone, typed in by the user. */
    SessionState verifyPhone(MerchantApiClient client) throws Exception {
        SmsServiceImpl sms = new SmsServiceImpl(client);
        result(answer -> sms.requestSmsCode(PHONE, answer));
        String userCode = server.lastCodeFor(PHONE);
        return result(answer -> sms.requestAuthToken(userCode, answer));
    }

    MerchantApiClient signUp() throws Exception {
        MerchantApiClient client = new MerchantApiClient(store.get("access_token"), DI_BASE, store);
        SessionState phone = verifyPhone(client);
        Answer.<SessionState>result(answer -> new SignInModelImpl(client).signIn(
                new UserToken(phone.getLabel(), "Ada", "Lovelace", "ada@example.com"), answer));
        return client;
    }

    @Test
    public void signsUpByTheSmsCodeThenSignsInAgainWithTheProfile() throws Exception {
        MerchantApiClient client = new MerchantApiClient(null, DI_BASE, store);
        SessionState newUser = verifyPhone(client);
        assertFalse(newUser.isActive());
        assertNotNull(newUser.getLabel());

        SessionState created = result(answer -> new SignInModelImpl(client).signIn(
                new UserToken(newUser.getLabel(), "Ada", "Lovelace", "ada@example.com"), answer));
        assertEquals(newUser.getLabel(), created.getLabel());
        String firstToken = store.get("access_token");
        assertTrue(firstToken.startsWith("Bearer "));
        Profile profile = result(client::getProfile);
        assertEquals("Lovelace", profile.getLastName());
        assertEquals(PHONE, profile.getPhoneNumber());

        // Signing in again on a new client: the customer gets a new token and the profile's state.
        store.put("access_token", null);
        SessionState returning = verifyPhone(new MerchantApiClient(null, DI_BASE, store));
        assertTrue(returning.isActive());
        assertFalse(returning.isEnabled());
        assertFalse(returning.isVerified());
        assertNotNull(store.get("access_token"));
        assertFalse(firstToken.equals(store.get("access_token")));
    }

    @Test
    public void pricesAnOrderWithTheCustomersCreditFirst() throws Exception {
        MerchantApiClient client = signUp();
        Product flatWhite = new Product("1", "Flat White", "", "", 0, "");
        OrderList priced = result(answer -> new OrderModelImpl(client).checkPrice(
                new NewOrder(null, Arrays.asList(new Item(2, flatWhite))), answer));
        assertEquals(900, priced.getTotal());
        assertNull(priced.getId());
        Payment credit = priced.getPayments().get(0);
        Payment card = priced.getPayments().get(1);
        assertEquals(300, credit.getAmount());
        assertEquals("card", card.getType());
        assertEquals(600, card.getAmount());
    }

    @Test
    public void uploadsAPhotoWhereTheServerSaysAndServesItAtItsUrl() throws Exception {
        MerchantApiClient client = signUp();
        UploadPhoto upload = result(client::uploadPhoto);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        new UploadTask(upload.getUpload(), jpeg).execute().get(10, TimeUnit.SECONDS);
        try (InputStream avatar = new URL(upload.getUrl()).openStream()) {
            assertArrayEquals(jpeg, avatar.readAllBytes());
        }
    }

    @Test
    public void mapsErrorStatusesToTheirExceptions() throws Exception {
        MerchantApiClient anonymous = new MerchantApiClient(null, DI_BASE, store);
        assertTrue(error(anonymous::getProfile) instanceof UnauthorizedException);
        assertTrue(Answer.<SessionState>error(answer -> anonymous.requestSmsToken(new RequestAuthToken("unknown", "0000"), answer))
                instanceof BadRequestException);
        MerchantApiClient customer = signUp();
        assertTrue(Answer.<Void>error(answer -> customer.deleteCard("no-such-card", answer)) instanceof NotFoundException);

        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> { exchange.sendResponseHeaders(503, -1); exchange.close(); });
        failing.start();
        try {
            System.setProperty("dash.api.host", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            assertTrue(error(new MerchantApiClient(null, DI_BASE, store)::getProfile) instanceof ServerErrorException);
        } finally {
            failing.stop(0);
        }
    }
}
