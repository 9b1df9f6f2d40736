package com.elrorio.inet.client.http.codec;

import com.elrorio.inet.client.http.message.Guard;
import com.elrorio.inet.client.http.message.Header;
import com.elrorio.inet.client.http.message.HttpResponse;
import com.elrorio.util.Choice.Codec;
import com.elrorio.util.Probe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MessageCodec2 implements Codec<Guard> {

    // Constants
    private static final String FORMAT;
    private static final int BUFFER_SIZE = 64 * 1024;

    static {
        // Decodes the packed status line format.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (43 ^ mask));
        }
        FORMAT = new String(chars).intern();
    }

    // Static Methods
    public static HttpResponse readMessage(InputStream is) throws IOException {
        String name = StringCodec2.readToken(StandardCharsets.US_ASCII, is);
        int code = Integer.parseInt(StringCodec2.readToken(StandardCharsets.US_ASCII, is), 10);
        String location = StringCodec2.readLine(StandardCharsets.US_ASCII, is);
        Header[] headers = HeaderCodec.readHeaders(is);
        return new HttpResponse(name, code, location, headers, is);
    }

    public static void writeMessage(HttpResponse msg, OutputStream os) throws IOException {
        StringCodec2.write(String.format(FORMAT, msg.name, msg.code, msg.location), StandardCharsets.US_ASCII, os);
        HeaderCodec.writeHeaders(msg.headers, os);
        Probe.copy(msg.body, os, BUFFER_SIZE);
    }

    // Overridden Methods
    @Override
    public Guard read(InputStream is) throws IOException {
        return readMessage(is);
    }

    @Override
    public void write(Guard msg, OutputStream os) throws IOException {
        writeMessage((HttpResponse) msg, os);
    }

}
