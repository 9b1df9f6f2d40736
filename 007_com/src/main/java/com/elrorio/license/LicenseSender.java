package com.elrorio.license;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;

import javax.net.ssl.HttpsURLConnection;

public class LicenseSender {

    private final DataWriter<License> writer;

    public static LicenseSender fromPublicKey(PublicKey publicKey) {
        return new LicenseSender(new LicenseWriter(publicKey));
    }

    public LicenseSender(DataWriter<License> writer) {
        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    public void sendLicense(License license) throws LicenseRevokedException {
        HttpURLConnection connection = null;
        try {
            connection = openSecureConnection();
            byte[] licenseData = serializeLicense(license);
            connection.setFixedLengthStreamingMode(licenseData.length);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(licenseData);
                output.flush();
            }
            checkResponse(connection);
        }
        catch (LicenseRevokedException e) {
            throw e;
        }
        catch (Exception e) {
            // other failures are ignored
        } finally {
            IoUtils.disconnect(connection);
        }
    }

    private byte[] serializeLicense(License license) throws IOException {
        ByteArrayOutputStream licenseData = new ByteArrayOutputStream();
        writer.write(license, licenseData);
        return licenseData.toByteArray();
    }

    private HttpURLConnection openSecureConnection() throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(strings[1]).openConnection();
        connection.setSSLSocketFactory(SslContextFactory.defaultContext().getSocketFactory());
        connection.setRequestMethod(strings[2]);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty(strings[3], strings[0]);
        return connection;
    }

    private void checkResponse(HttpURLConnection connection) throws Exception {
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_GONE)
            throw new LicenseRevokedException();
    }

    private static final String[] strings;

    // The string table is stored XOR-encoded in two blocks of length-prefixed chunks.
    static {
        String[] values = new String[4];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 10;
        int offset = -1;
        int key = 14;
        boolean lastBlock = false;
        while (true) {
            offset++;
            values[count++] = decode(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < length) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 4;
            offset = -1;
            key = 93;
            lastBlock = true;
        }
        strings = values;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
