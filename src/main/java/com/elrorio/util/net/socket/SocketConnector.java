package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Connector implementation for establishing TCP connections.
 * <p>
 * Configuration is specified using a {@link ConnectionDescriptor} object and {@link SocketParameters} object.
 *
 * @see ConnectionDescriptor
 * @see SocketParameters
 */
public class SocketConnector implements Connector<SyncRawConnection> {

    private final ConnectionDescriptor descriptor;

    private final SocketParameters socketParameters;

    /**
     * Factory method to instantiate specialized socket connector.
     *
     * @param remoteAddress remote socket address
     * @param timeout connection timeout
     * @return connector instance
     */
    public static SocketConnector connectorTo(
            final TransportAddress remoteAddress,
            final Time timeout) {

        return new SocketConnector(
                new ConnectionDescriptor(remoteAddress, timeout.toMillis()),
                SocketParameters.defaultParameters()
        );
    }

    /**
     * Factory method to instantiate specialized socket connector.
     *
     * @param host remote host
     * @param port remote port
     * @param timeout connection timeout in milliseconds
     * @return connector instance
     */
    public static SocketConnector connectorTo(
            final String host,
            final int port,
            final long timeout) {

        return connectorTo(
                new TransportAddress(host, port),
                Time.millis(timeout)
        );
    }

    /**
     * Factory method to instantiate specialized socket connector.
     *
     * @param host remote host
     * @param port remote port
     * @param timeout connection timeout
     * @return connector instance
     */
    public static SocketConnector connectorTo(
            final String host,
            final int port,
            final Time timeout) {

        return connectorTo(
                new TransportAddress(host, port),
                timeout
        );
    }

    /**
     * Constructor, uses default {@link SocketParameters}.
     *
     * @param descriptor connection descriptor
     * @see SocketParameters#defaultParameters()
     */
    public SocketConnector(final ConnectionDescriptor descriptor) {
        this(descriptor, SocketParameters.defaultParameters());
    }

    /**
     * Constructor.
     *
     * @param descriptor connection descriptor
     * @param socketParameters socket parameters
     */
    public SocketConnector(final ConnectionDescriptor descriptor, final SocketParameters socketParameters) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(socketParameters);
        this.socketParameters = socketParameters;
    }

    /**
     * Returns provider remote address
     *
     * @return remote address
     */
    public TransportAddress remoteAddress() {
        return descriptor.getRemoteAddress();
    }

    /**
     * Connect implementation, returns a SyncRawConnection.
     *
     * @return connection
     * @throws Connector.OperationException if any connection error occurred
     */
    @Override
    public SyncRawConnection connect() throws Connector.OperationException {
        Socket socket = null;

        try {
            socket = new Socket();
            initSocket(socket);
            socket.connect(descriptor.getRemoteAddress().asSocketAddress(), (int) descriptor.getTimeout());

            return new SocketRawConnection(socket);

        } catch (SocketTimeoutException e) {
            StreamUtils.closeQuietly(socket);
            throw new OperationTimeoutException();
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            throw new OperationException(e);
        }
    }

    /**
     * Returns a String representation of the connector.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(decodedStrings[0])
                .append(descriptor)
                .append(decodedStrings[1])
                .append(socketParameters)
                .append('}')
                .toString();
    }

    /**
     * Initializes provided socket.
     * <p>
     * Hook method, subclasses can override this method to initialize the Socket prior to calling {@link Socket#connect(java.net.SocketAddress,
     * int)}.
     *
     * @param socket net socket
     * @throws Exception if any initialization problem occurs
     */
    protected void initSocket(final Socket socket) throws Exception {
        try {
            socket.setSoTimeout((int) descriptor.getTimeout());
            socketParameters.applyTo(socket);
            if (descriptor.getLocalAddress() != null) {
                socket.bind(descriptor.getLocalAddress().asSocketAddress());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private static final String[] decodedStrings;

    private static int[] decodeKeys;

    public static void setDecodeKeys(int[] keys) {
        decodeKeys = keys;
    }

    public static int[] getDecodeKeys() {
        return decodeKeys;
    }

    static {
        String[] decoded;
        String[] strings;
        String encoded;
        char[] chars1;
        int count;
        int offset;
        int key;
        int length;
        int mode;
        int k;
        int phase;
        decoded = new String[2];
        count = 0;
        encoded = "";
        length = "".length();
        offset = 28;
        mode = -1;
        strings = decoded;
        setDecodeKeys(null);
        outer:
        while (true) {
            mode++;
            String encodedString = encoded.substring(mode, mode + offset);
            chars1 = encodedString.toCharArray();
            int charCount = chars1.length;
            k = 0;
            key = 6;
            phase = (charCount <= 1 ? 0 : 1);
            while (true) {
                if (phase != 0) {
                    if (charCount <= k) {
                        char[] finalChars = chars1;
                        String decodedString = new String(finalChars).intern();
                        strings[count++] = decodedString;
                        if ((mode += offset) < length) {
                            offset = encoded.charAt(mode);
                        } else {
                            decodedStrings = strings;
                            break outer;
                        }
                        break;
                    }
                    phase = 0;
                    continue;
                }
                int keyRef = key;
                char[] charsRef = chars1;
                int kRef = k;
                while (true) {
                    char currentCharacter = charsRef[kRef];
                    int maskValue;
                    switch (k % 7) {
                        case 0:
                            maskValue = 46;
                            break;
                        case 1:
                            maskValue = 96;
                            break;
                        case 2:
                            maskValue = 26;
                            break;
                        case 3:
                            maskValue = 29;
                            break;
                        case 4:
                            maskValue = 92;
                            break;
                        case 5:
                            maskValue = 18;
                            break;
                        default:
                            maskValue = 20;
                            break;
                    }
                    int transformedValue = currentCharacter ^ (keyRef ^ maskValue);
                    charsRef[kRef] = (char) transformedValue;
                    k++;
                    if (key != 0) {
                        phase = 1;
                        break;
                    }
                    keyRef = key;
                    charsRef = chars1;
                    kRef = key;
                }
            }
        }
    }
}
