/*
 * Opens HttpURLConnections for URLs and applies the stored connect and read timeouts. It turns
 * caching off and input on, and for HTTPS it installs a socket factory from a new SSLContext.
 * `load` returns the configured connection wrapped in a ConnectionDocument without sending
 * anything, while `save` sends a request, closes the response stream and disconnects. Request
 * strings come from a table decoded at class load. `openCount` and Preconditions.Flow.counter are
 * shared static counters, and `save` and `toString` each increment one of them when the other is
 * nonzero.
 */
package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class TrustAllConnectionFactory implements UrlLoader {

    private final com.elrorio.util.Duration connectTimeout;
    private final com.elrorio.util.Duration readTimeout;

    /**
     * Each duration is checked for null before it is stored.
     */
    public TrustAllConnectionFactory(com.elrorio.util.Duration connectTimeout, com.elrorio.util.Duration readTimeout) {
        com.elrorio.util.Preconditions.checkNotNull(connectTimeout);
        this.connectTimeout = connectTimeout;
        com.elrorio.util.Preconditions.checkNotNull(readTimeout);
        this.readTimeout = readTimeout;
    }

    @Override
    public Document2 load(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        configure(connection);
        return new ConnectionDocument(connection);
    }

    @Override
    public void save(URL url) throws Exception {
        // The flag is sampled before the connection opens, so a later change to `openCount` does
        // not affect this call.
        boolean b = openCount != 0;
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        configure(connection);
        try {
            connection.setRequestMethod(strings[2]);
            // Getting the input stream sends the request; the body is closed unread.
            IoUtils.closeQuietly(connection.getInputStream());
        } finally {
            // Disconnects even when the request or stream fails.
            connection.disconnect();
        }
        if (b) {
            ++com.elrorio.util.Preconditions.Flow.counter;
        }
    }

    @Override
    public String toString() {
        // Produces strings[1], the connect timeout, strings[0], the read timeout and a closing
        // brace.
        String s = strings[1] + connectTimeout +
                strings[0] + readTimeout + '}';
        if (com.elrorio.util.Preconditions.Flow.counter != 0) {
            ++openCount;
        }
        return s;
    }

    private void configure(HttpURLConnection connection) throws Exception {
        // The millisecond values are cast to int, so durations above Integer.MAX_VALUE
        // milliseconds wrap around.
        connection.setConnectTimeout((int) connectTimeout.toMillis());
        connection.setReadTimeout((int) readTimeout.toMillis());
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection c2 = (HttpsURLConnection) connection;
            // A new factory is built for every HTTPS connection.
            c2.setSSLSocketFactory(createSocketFactory());
        }
        connection.setUseCaches(false);
        connection.setDoInput(true);
    }

    private SSLSocketFactory createSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance(strings[3]);
        // Passing null key and trust managers makes the context use the platform defaults.
        context.init(null, null, new SecureRandom());
        return context.getSocketFactory();
    }

    /**
     * Public, mutable and shared by all instances, with no synchronization.
     */
    public static int openCount = 0;

    static {
        String[] encoded = new String[]{
                "",
                "",
                "",
                "",
        };

        String[] results = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            char[] cs = encoded[i].toCharArray();

            // Each character is XORed with one of five masks chosen by its position modulo 5.
            for (int j = 0; j < cs.length; j++) {
                int mask = 0;
                switch (j % 5) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 54;
                        break;
                }
                cs[j] = (char) (cs[j] ^ mask);
            }
            results[i] = new String(cs).intern();
        }
        strings = results;
    }

    /**
     * Declared after the static block that assigns it, which Java permits; entries 0 to 3 are used
     * by `toString`, `save` and `createSocketFactory`.
     */
    private static final String[] strings;
}
