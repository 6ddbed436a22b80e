package au.com.melmeren.point.net.engine.location;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * A {@link java.net.Socket} IO service thread.
 *
 */
class SocketReaderThread extends Thread
{
    /** The parent location engine which exposes the interface to the Android location service */
    final LocationEngine engine;
    private final int bufferSize = 256;
    private boolean connected = false;
    private volatile Socket socket = null;

    /**
     * Create a new instance of the SocketReaderThread
     */
    SocketReaderThread(LocationEngine engine)
    {
        super();
        this.engine = engine;
    }

    /**
     * Read the required number of bytes from the stream into the provided buffer
     *
     * @param input an instance of java.io.InputStream
     * @param buffer a target buffer the size of which will determine how many bytes are read from the {@code input} stream
     * @return {@code true} if the amount of data read from the stream was enough to fill the provided {@code buffer},
     *         otherwise {@code false}
     * @throws IOException on read error
     */
    private boolean readFully(InputStream input, byte[] buffer) throws IOException
    {
        // Reads one byte per call, so a slow stream fills the buffer gradually; bytes read so far
        // are kept across loop turns.
        int index = 0;
        byte b[] = new byte[1];

        do {
            // At end of stream read returns -1: the server has closed the connection, so the
            // loops end.
            if (input.read(b) != -1)
            {
                buffer[index] = b[0];
                index++;
            }
            else
            {
                connected = false;
            }
        } while (connected && index < buffer.length);
        // True only when every slot of the buffer was filled before the connection flag went
        // false.
        return (index == buffer.length);
    }

    /**
     * Read a message of the given length from the stream, growing the storage as the data arrives
     *
     * @param input an instance of java.io.InputStream
     * @param length the number of bytes announced for the message
     * @return the message bytes, or {@code null} if the stream ended before the whole message was read
     * @throws IOException on read error
     */
    private byte[] readMessage(InputStream input, int length) throws IOException
    {
        // The initial capacity is capped at bufferSize so a large announced length does not
        // allocate its whole size before data arrives.
        ByteArrayOutputStream message = new ByteArrayOutputStream(Math.min(length, bufferSize));
        byte chunk[] = new byte[bufferSize];
        int remaining = length;

        while (remaining > 0) {
            // The shared chunk is reused for full reads; only the final short piece gets its own
            // exact-size array.
            byte part[] = remaining < chunk.length ? new byte[remaining] : chunk;
            // A partial message is discarded as a whole rather than returned short.
            if (!readFully(input, part)) return null;
            message.write(part, 0, part.length);
            // Example: length 600 is read as 256, 256 and 88 bytes.
            remaining -= part.length;
        }
        return message.toByteArray();
    }

    /** Close the connection, which ends the thread */
    void close()
    {
        interrupt();
        try
        {
            Socket current = socket;
            if (current != null) current.close();
        }
        catch (IOException e)
        {
            Log.e("LocationEngine", "close() " + e.toString());
        }
    }

    /** Return the instance connection status */
    public boolean isConnected()
    {
        return connected;
    }

    /** Run the thread. This call blocks until the thread is terminated. */
    public void run()
    {
        Log.d("LocationEngine", "run()");

        InputStream             input = null;
        byte temp[]         = new byte[1];
        // The frame is the start byte, four length bytes big-endian, the end byte, then that many
        // payload bytes.
        byte lenArray[]     = new byte[5]; // 4 bytes for the integer followed by an end byte

        try
        {
            // Create a connection to the specified host and open the input stream
            socket = new Socket(engine.serverHost, engine.serverPort);
            // A close while connecting found no socket to close, so it is closed here.
            if (isInterrupted()) socket.close();
            input = socket.getInputStream();

            // Set only after the socket opens, so isConnected is false while connecting and after
            // a failed connect.
            connected = true;

            // Enter the socket server loop
            do {
                // Wait for the start byte (2)
                if (!readFully(input, temp)) continue;
                // Any byte other than the start marker is skipped, which resynchronises on the
                // next frame after garbage.
                if (temp[0] != 2) continue;

                // The length is followed by the end byte (3)
                if (!readFully(input, lenArray)) continue;
                // A bad end marker drops the five bytes just read and resumes the search for a
                // start byte.
                if (lenArray[4] != 3) continue;

                // Convert four bytes into an integer
                int stringLength =
                        ((int)(lenArray[0] & 0xFF)) << 24 |
                                ((int)(lenArray[1] & 0xFF)) << 16 |
                                ((int)(lenArray[2] & 0xFF) << 8) |
                                ((int)(lenArray[3] & 0xFF));

                Log.d("LocationEngine", "run(): stringLength: " + stringLength);

                // A set top bit makes the length negative; such frames are skipped.
                if (stringLength < 0) continue;

                // Now read the incoming string
                byte stringArray[] = readMessage(input, stringLength);
                if (stringArray != null) {
                    // Uses the platform default charset to decode the payload.
                    String jsonString = new String(stringArray);
                    engine.parseJsonMessage(jsonString);
                }

            } while (connected);

            socket.close();
        }
        catch (IOException e)
        {
            Log.e("LocationEngine", "run() " + e.toString());
        }
        finally
        {
            // Reached also after an IOException, which skipped the close above.
            connected = false;
            close();
            socket = null;
        }
    }
}
