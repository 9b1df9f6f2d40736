package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * {@link ConnectionFactory2} implementation that opens HTTP(S) connections to a URL.
 */
public class SslUrlConnector implements ConnectionFactory2 {

    private final URL url;
    private final Time connectTimeout;
    private final Time readTimeout;
    private final HostnameVerifier hostnameVerifier;
    private final SSLSocketFactory socketFactory;

    public SslUrlConnector(URL url, Time connectTimeout, Time readTimeout, HostnameVerifier hostnameVerifier, SSLSocketFactory socketFactory) {
        Parameters.assertNotNull(url);
        this.url = url;
        Parameters.assertNotNull(connectTimeout);
        this.connectTimeout = connectTimeout;
        int state = ServletHttpConnection.getState();
        Parameters.assertNotNull(readTimeout);
        this.readTimeout = readTimeout;
        Parameters.assertNotNull(hostnameVerifier);
        this.hostnameVerifier = hostnameVerifier;
        Parameters.assertNotNull(socketFactory);
        this.socketFactory = socketFactory;
        if (Parameters.getFlags() != null) {
            state++;
            ServletHttpConnection.setState(state);
        }
    }

    /**
     * Opens new connection to endpoint {@link #url}.
     *
     * @return {@link ServerConnection} to endpoint {@link #url}.
     * @throws Exception if any error occur
     */
    @Override
    public ServerConnection openConnection() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        configure(connection);
        return new UrlConnection(connection);
    }

    /**
     * Opens and closes a test connection to endpoint {@link #url}.
     *
     * @throws Exception if any error occur
     */
    @Override
    public void connect() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            configure(connection);
            connection.setRequestMethod(lookupStrings[2]);
            connection.connect();
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(lookupStrings[5]).append(connectTimeout)
                .append(lookupStrings[3]).append(readTimeout)
                .append(lookupStrings[1]).append(hostnameVerifier)
                .append(lookupStrings[4]).append(socketFactory)
                .append('}')
                .toString();
    }

    private void configure(HttpURLConnection connection) throws ProtocolException {
        connection.setConnectTimeout((int) connectTimeout.toMillis());
        connection.setReadTimeout((int) readTimeout.toMillis());

        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection sslConnection = (HttpsURLConnection) connection;
            sslConnection.setHostnameVerifier(hostnameVerifier);
            sslConnection.setSSLSocketFactory(socketFactory);
        }

        connection.setRequestMethod(lookupStrings[0]);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
    }

    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[6];
        int count = decode(decoded, 0, "", 4, 6);
        decode(decoded, count, "", 19, 50);
        lookupStrings = decoded;
    }

    /**
     * Decodes length-prefixed chunks of the given data into consecutive slots of the target array.
     */
    private static int decode(String[] target, int index, String data, int chunkLength, int key) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 29;
            case 1:
                return 60;
            case 2:
                return 34;
            case 3:
                return 73;
            case 4:
                return 8;
            case 5:
                return 44;
            default:
                return 76;
        }
    }
}
