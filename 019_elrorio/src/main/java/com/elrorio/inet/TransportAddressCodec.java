package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Codec for reading/writing a transport address as a single line of UTF-8 text.
 */
public class TransportAddressCodec implements DataCodec<Message2> {

    private static final String pattern;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (20 ^ mask));
        }
        pattern = new String(chars).intern();
    }

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        String text = StreamUtils.readLineString(StandardCharsets.UTF_8, inputStream);
        try {
            TransportAddress address = TransportAddresses.parse(text);
            return new TransportAddressPayload(address);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

    @Override
    public void write(Message2 message2, OutputStream outputStream) throws IOException {
        TransportAddressPayload payload = (TransportAddressPayload)message2;
        try {
            String text = TransportAddresses.format(payload.address());
            StreamUtils.writeStringLine(String.format(pattern, text), StandardCharsets.UTF_8, outputStream);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }
}
