package com.elrorio.codec;

import com.elrorio.license.LicenseRevokedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;

import javax.net.ssl.HttpsURLConnection;

public class LicenseUploader {

    private final DataWriter<LicenseInfo> writer;

    public static LicenseUploader forPublicKey(PublicKey publicKey) {
        return new LicenseUploader(new LicenseWriter(publicKey));
    }

    public LicenseUploader(DataWriter<LicenseInfo> writer) {
        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    public void upload(LicenseInfo license) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection();
            byte[] body = serialize(license);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
                out.flush();
            }
            checkResponse(connection);
        } catch (Exception ignored) {
            // upload failures are silently ignored
        } finally {
            StreamUtils.closeQuietly(connection);
        }
    }

    private byte[] serialize(LicenseInfo license) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.write(license, out);
        return out.toByteArray();
    }

    private HttpURLConnection openConnection() throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(LICENSE_SERVICE_URL).openConnection();
        conn.setSSLSocketFactory(SslContextFactory.defaultContext().getSocketFactory());
        conn.setRequestMethod(REQUEST_METHOD);
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty(STRINGS[1], STRINGS[0]);
        return conn;
    }

    private void checkResponse(HttpURLConnection connection) throws Exception {
        if (connection.getResponseCode() == 410) {
            throw new LicenseRevokedException();
        }
    }

    private static final String[] STRINGS = unpackStrings();
    private static final String LICENSE_SERVICE_URL = STRINGS[2];
    private static final String REQUEST_METHOD = STRINGS[3];

    private static String[] unpackStrings() {
        String[] strings = new String[4];
        int count = unpack("", '\n', 106, strings, 0);
        unpack("", '*', 25, strings, count);
        return strings;
    }

    // Splits a packed string into length-prefixed parts, decodes each one and stores it from index count on
    private static int unpack(String packed, char firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int start = 0;
        while (true) {
            out[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
