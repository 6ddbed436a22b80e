/*
 * Drives the location engine against a local ServerSocket that plays the simulated-location
 * server. The server writes framed JSON messages, and the engine hands each Location to a queue.
 * Each test binds the server before starting the engine, then accepts the engine's connection. The
 * first test covers skipping stray bytes, ignoring other sensors and dropping frames after stop.
 * The second covers a malformed message, a stop, and a close on the server side, each followed by
 * a working delivery.
 */
package au.com.melmeren.point.net.engine.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationEngineTest {

    /** A frame as the simulated-location server sends it: 2, length (4 bytes, big-endian), 3, payload. */
    private static byte[] frame(String json) {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        // The six extra bytes are the header: the start marker, four length bytes and the second
        // marker.
        byte[] out = new byte[6 + payload.length];
        out[0] = 2;
        // The length goes out most significant byte first, with shifts of 24, 16, 8 and 0. For
        // example, a 300-byte payload gives the bytes 0, 0, 1, 44.
        for (int i = 0; i < 4; i++) out[1 + i] = (byte) (payload.length >>> (24 - 8 * i));
        out[5] = 3;
        System.arraycopy(payload, 0, out, 6, payload.length);
        return out;
    }

    @Test
    public void framesFromTheSocketBecomeLocationUpdates() throws Exception {
        BlockingQueue<Location> received = new ArrayBlockingQueue<>(4);
        // The socket is bound to loopback before the engine starts, so the engine's connect finds
        // a listener.
        try (ServerSocket server = new ServerSocket(6868, 1, InetAddress.getByName("127.0.0.1"))) {
            LocationEngine engine = new LocationEngine(RuntimeEnvironment.getApplication(), received::add);
            engine.setServerHost("127.0.0.1");
            engine.startLocationUpdates("simulated");
            // No accept timeout is set in this test, so if the engine never connects, the test
            // hangs here.
            Socket client = server.accept();
            OutputStream out = client.getOutputStream();
            // garbage before the frame, a frame for another sensor, then a location
            out.write(new byte[] {9, 9});
            out.write(frame("{\"command\":\"setProperties\",\"sensor\":\"accelerometer\",\"value\":{}}"));
            out.write(frame("{\"command\":\"setProperties\",\"sensor\":\"location\",\"value\":"
                    + "{\"lat\":-37.8136,\"lon\":144.9631,\"altitude\":31.5,\"accuracy\":8.0}}"));
            out.flush();

            // poll returns null after 10 seconds, and the next line would then throw
            // NullPointerException instead of failing an assertion.
            Location fix = received.poll(10, TimeUnit.SECONDS);
            // The provider name passed to startLocationUpdates is the one the fix carries.
            assertEquals("simulated", fix.getProvider());
            assertEquals(-37.8136, fix.getLatitude(), 1e-9);
            assertEquals(144.9631, fix.getLongitude(), 1e-9);
            assertEquals(31.5, fix.getAltitude(), 1e-9);
            assertEquals(8.0f, fix.getAccuracy(), 1e-6);
            // Only the location frame may produce a Location.
            assertTrue(received.isEmpty());

            // stopped: frames are read and dropped
            engine.stopLocationUpdates();
            out.write(frame("{\"command\":\"setProperties\",\"sensor\":\"location\",\"value\":"
                    + "{\"lat\":1,\"lon\":2,\"altitude\":0,\"accuracy\":5}}"));
            out.flush();
            // Waiting half a second with nothing arriving shows the frame written after stop was
            // not delivered.
            assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS));
        }
    }

    @Test
    public void aBadMessageOrAClosedConnectionDoesNotStopTheReader() throws Exception {
        BlockingQueue<Location> received = new ArrayBlockingQueue<>(4);
        byte[] location = frame("{\"command\":\"setProperties\",\"sensor\":\"location\",\"value\":"
                + "{\"lat\":1,\"lon\":2,\"altitude\":0,\"accuracy\":5}}");
        try (ServerSocket server = new ServerSocket(6868, 1, InetAddress.getByName("127.0.0.1"))) {
            // Both timeouts limit accept and reads to 5 seconds, so a stuck engine fails the test
            // instead of hanging it.
            server.setSoTimeout(5000);
            LocationEngine engine = new LocationEngine(RuntimeEnvironment.getApplication(), received::add);
            engine.setServerHost("127.0.0.1");
            engine.startLocationUpdates("simulated");
            Socket client = server.accept();
            client.setSoTimeout(5000);
            // a location message without a value is skipped
            client.getOutputStream().write(frame("{\"command\":\"setProperties\",\"sensor\":\"location\"}"));
            client.getOutputStream().write(location);
            assertEquals(1, received.poll(5, TimeUnit.SECONDS).getLatitude(), 0);

            // stopping closes the connection; starting again connects anew
            engine.stopLocationUpdates();
            // A read of -1 is end of stream, meaning the engine closed its end when stopped.
            assertEquals(-1, client.getInputStream().read());
            engine.startLocationUpdates("simulated");
            client = server.accept();

            // after the server closes the connection, the next start connects anew
            client.close();
            // The pause gives the engine time to see the closed connection before it is started
            // again.
            Thread.sleep(500);
            engine.startLocationUpdates("simulated");
            // A fix arriving over this third connection shows that the start after the server's
            // close connected anew.
            server.accept().getOutputStream().write(location);
            assertEquals(1, received.poll(5, TimeUnit.SECONDS).getLatitude(), 0);
            engine.stopLocationUpdates();
        }
    }
}
