/*
 * Sends a LicenseInfo over HTTPS to the host and port of a TransportAddress and reports
 * revocation. The license is serialized by a DataWriter (an EncryptingLicenseWriter when built
 * through create) and sent as a fixed-length body, and then the response code is checked. Only a
 * 410 response has an effect, raising LicenseRevokedException; any other outcome, including I/O
 * and serialization errors, is dropped. The protocol, path, request method and one request header
 * come from the strings table filled in by the static block.
 */
package com.elrorio.license;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;

import javax.net.ssl.HttpsURLConnection;

public class LicenseSubmitter
{
    private final TransportAddress address;
    private final DataWriter<LicenseInfo> writer;

    public static LicenseSubmitter create(TransportAddress address, PublicKey publicKey)
    {
        return new LicenseSubmitter(address, new EncryptingLicenseWriter(publicKey));
    }

    public LicenseSubmitter(TransportAddress address, DataWriter<LicenseInfo> writer)
    {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    public void submit(LicenseInfo licenseInfo) throws LicenseRevokedException
    {
        HttpURLConnection connection = null;

        try
        {
            connection = openConnection();
            byte[] data = serialize(licenseInfo);
            // Fixed-length streaming must be set before getOutputStream connects, which is why the
            // body is serialized first; it also stops the connection from buffering the body
            // itself.
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream stream = connection.getOutputStream())
            {
                stream.write(data);
                stream.flush();
            }

            // getResponseCode waits for the reply, so the status is checked only after the whole
            // body has been written and the stream closed.
            checkResponse(connection);
        }
        catch (LicenseRevokedException e)
        {
            // Rethrown here so the general catch below does not drop it.
            throw e;
        }
        catch (Exception e)
        {
            // other failures are ignored
        }
        finally
        {
            StreamUtils.closeQuietly(connection);
        }
    }

    private byte[] serialize(LicenseInfo licenseInfo) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        writer.write(licenseInfo, outputStream);
        return outputStream.toByteArray();
    }

    private HttpURLConnection openConnection() throws Exception
    {
        // strings[4] is the protocol and strings[0] the file part of the URL; the cast needs that
        // protocol to yield an HttpsURLConnection.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(strings[4], address.getHost(), address.getPort(), strings[0]).openConnection();
        // The socket factory comes from SslContextFactory.defaultContext, not the JVM default.
        connection.setSSLSocketFactory(SslContextFactory.defaultContext().getSocketFactory());
        connection.setRequestMethod(strings[1]);
        connection.setUseCaches(false);
        // Output must be enabled for getOutputStream to accept the license body.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // strings[2] and strings[3] are a request header name and its value.
        connection.setRequestProperty(strings[2], strings[3]);
        return connection;
    }

    private void checkResponse(HttpURLConnection connection) throws Exception
    {
        int responseCode = connection.getResponseCode();
        // 410 (HTTP Gone) is the only status treated as revocation.
        if (responseCode == 410) throw new LicenseRevokedException();
        // any other response code is ignored
    }

    private static Exception wrapException(Exception exception)
    {
        return exception;
    }

    private static final String[] strings;

    static
    {
        // Five slots, filled in order as count advances. The loop reads two blocks of data: the
        // first starts with part length 19 and key 80, the second with part length 10 and key 47.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int[] mask = {5, 125, 53, 97, 29, 58, 75};
        int partLength = 19;
        int key = 80;
        boolean lastBlock = false;
        int position = -1;
        // the data holds parts, each followed by the length of the next one; every char is xored with the key and a 7-step mask
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                chars[index] ^= key ^ mask[index % 7];
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char after each part holds the length of the next part; position stops on that
            // char, and the increment at the top of the loop steps past it.
            if ((position += partLength) < dataLength)
            {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            // When the first block runs out, the state switches to the second block, and lastBlock
            // ends the loop once that one runs out too.
            data = "";
            dataLength = "".length();
            partLength = 10;
            key = 47;
            lastBlock = true;
            position = -1;
        }
        strings = decoded;
    }
}
