/*
 * Exercises MerchantApiClient against a MerchantServer through the app's own SMS service and
 * sign-in model, with an encrypted store created in setup. signUp chains the steps: request an SMS
 * code, read back the code the server issued, exchange it for an SMS token, then sign in with user
 * details, after which the client is signed in. One test checks which exception type each failing
 * call yields, and the other checks that a client given an explicit base URL keeps using it after
 * sign-in.
 */
package au.com.dradatix.nab.api;

import static au.com.dradatix.host.Answer.error;
import static au.com.dradatix.host.Answer.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.com.dradatix.host.Answer;
import au.com.dradatix.host.AndroidKeyStoreProvider;
import au.com.dradatix.nab.ApiObject.RequestAuthToken;
import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.presenter.account.SignInModelImpl;
import au.com.dradatix.nab.sms.SmsServiceImpl;
import au.com.dradatix.nab.utils.EncryptedStores;
import au.com.dradatix.nab.utils.SecureStore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.Security;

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
    /**
     * The tests reach the local server with this base, so while dash.api.host is set, the client's
     * requests go to that host instead.
     */
    static final String DI_BASE = "https://dash.merchants.example/v1/merchants/partner/";
    static final String PHONE = "0412345678";

    MerchantServer server;
    SecureStore store;

    @Before
    public void startServer() throws Exception {
        Security.addProvider(new AndroidKeyStoreProvider());
        server = MerchantServer.start(0);
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
        // Every client in these tests is built with this store, and signUp reads its starting
        // access token from it.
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
        // The code the server issued for this phone is read back from the server, as a user would
        // type it in.
        String userCode = server.lastCodeFor(PHONE);
        return result(answer -> sms.requestAuthToken(userCode, answer));
    }

    MerchantApiClient signUp(String base) throws Exception {
        MerchantApiClient client = new MerchantApiClient(store.get("access_token"), base, store);
        SessionState phone = verifyPhone(client);
        // Signing in with the SMS token and user details authenticates the client, which the later
        // card and profile calls need.
        Answer.<SessionState>result(answer -> new SignInModelImpl(client).signIn(
                new UserToken(phone.getSmsToken(), "Ada", "Lovelace", "ada@example.com"), answer));
        return client;
    }

    @Test
    public void mapsErrorStatusesToTheirExceptions() throws Exception {
        // With no token, getProfile fails as unauthorized, and a request with an unknown SMS token
        // fails as a bad request.
        MerchantApiClient anonymous = new MerchantApiClient(null, DI_BASE, store);
        assertTrue(error(anonymous::getProfile) instanceof UnauthorizedException);
        assertTrue(Answer.<SessionState>error(answer -> anonymous.requestSmsToken(new RequestAuthToken("unknown", "0000"), answer))
                instanceof BadRequestException);
        MerchantApiClient customer = signUp(DI_BASE);
        // Once signed in, deleting an unknown card fails as not found.
        assertTrue(Answer.<Void>error(answer -> customer.deleteCard("no-such-card", answer)) instanceof NotFoundException);

        // A bare HTTP server on a free port that answers every request with 503 and no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> { exchange.sendResponseHeaders(503, -1); exchange.close(); });
        failing.start();
        try {
            System.setProperty("dash.api.host", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            // This client is created after the host property points at the failing server. The
            // finally block stops that server even if the assertion fails.
            assertTrue(error(new MerchantApiClient(null, DI_BASE, store)::getProfile) instanceof ServerErrorException);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void keepsItsBaseUrlOnceSignedIn() throws Exception {
        // With the host property cleared, only the base URL points at the local server, so a
        // successful profile read after sign-in shows the client kept that base.
        System.clearProperty("dash.api.host");
        MerchantApiClient client = signUp("http://127.0.0.1:" + server.port() + "/v1/merchants/partner/");
        assertEquals("Lovelace", result(client::getProfile).getLastName());
    }
}
