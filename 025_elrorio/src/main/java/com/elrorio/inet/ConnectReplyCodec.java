package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class ConnectReplyCodec implements DataCodec<ProxyMessage> {

    private static final int version = 0x00;

    private static final String errorPrefix;

    static {
        errorPrefix = decode("", 89);
    }

    @Override
    public ProxyMessage read(InputStream in) throws IOException {

        checkVersion(ByteCodec.readValue(in) & 0xFF);

        int replyCode = ByteCodec.readValue(in) & 0xFF;
        int port = ShortCodec.readBigEndianValue(in) & 0xFFFF;
        Inet4Address address = Ipv4Codec.readAddress(in);

        return new ConnectReply(replyCode, port, address);
    }

    @Override
    public void write(ProxyMessage abstractMessage, OutputStream out) throws IOException {

        ConnectReply connectReply = (ConnectReply) abstractMessage;
        ByteCodec.writeValue((byte) version, out);
        ByteCodec.writeValue((byte) connectReply.replyCode, out);
        ShortCodec.writeBigEndianValue((short) connectReply.port, out);
        Ipv4Codec.writeAddress(connectReply.address, out);
    }

    private void checkVersion(int version) throws IOException {

        if (version != ConnectReplyCodec.version) {
            throw new IOException(errorPrefix + version);
        }
    }

    // decodes an obfuscated string constant
    private static String decode(String value, int key) {
        int[] masks = {88, 25, 4, 7, 23, 116, 120};
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
