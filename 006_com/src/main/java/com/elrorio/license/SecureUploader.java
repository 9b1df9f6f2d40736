package com.elrorio.license;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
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

public class SecureUploader
{
    private final TransportAddress address;
    private final DataWriter<LicenseInfo> writer;


    public static SecureUploader create(TransportAddress address, PublicKey publicKey)
    {
        return new SecureUploader(address, new LicenseInfoWriter(publicKey));
    }


    public SecureUploader(TransportAddress address, DataWriter<LicenseInfo> writer)
    {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    public void send(LicenseInfo info) throws LicenseRevokedException
    {
        HttpURLConnection con = null;
        try
        {
            try
            {
                con = openConnection2();

                byte[] bytes = serialize(info);
                con.setFixedLengthStreamingMode(bytes.length);

                try (OutputStream os = con.getOutputStream())
                {
                    os.write(bytes);
                    os.flush();
                }
                checkResponse(con);
            } catch (LicenseRevokedException e) {
                throw e;
            }
            catch (Exception ex)
            {
            }
        }
        finally
        {
            IoUtils.close(con);
        }
    }

    private byte[] serialize(LicenseInfo info) throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        writer.write(info, os);
        return os.toByteArray();
    }

    private HttpURLConnection openConnection2() throws Exception
    {
        HttpsURLConnection con = (HttpsURLConnection) new URL(
                strings[0], address.getHost(), address.getPort(), strings[3]
        ).openConnection();
        con.setSSLSocketFactory(SslContextFactory.defaultContext().getSocketFactory());
        con.setRequestMethod(strings[1]);
        con.setUseCaches(false);
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setRequestProperty(strings[2], strings[4]);
        return con;
    }

    private void checkResponse(HttpURLConnection con) throws Exception
    {
        int responseCode = con.getResponseCode();
        if (responseCode == 410)
        {
            throw new LicenseRevokedException();
        }
    }


    private static final String[] strings = new String[5];
    static
    {
        int count = decrypt("", '\u0005', 68, 0);
        decrypt("", '\u0013', 29, count);
    }

    // Packed text holds segments, each after the first prefixed by its length char; every char is XOR-masked by position.
    private static int decrypt(String str, int firstLength, int mask, int count)
    {
        int length = firstLength;
        int start = 0;
        while (true)
        {
            char[] chars = str.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                chars[j] = (char) (chars[j] ^ (mask ^ keyAt(j)));
            }
            strings[count++] = new String(chars).intern();
            start += length;
            if (start >= str.length())
            {
                return count;
            }
            length = str.charAt(start);
            start++;
        }
    }

    private static int keyAt(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 107;
            case 1:
                return 122;
            case 2:
                return 38;
            case 3:
                return 4;
            case 4:
                return 21;
            case 5:
                return 43;
            default:
                return 30;
        }
    }
}
