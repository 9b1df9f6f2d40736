package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.NoneAuthRequest;
import com.elrorio.util.Preconditions;

/**
 * Implements none-method user authentication.
 */
public class NameAuthenticator extends AuthenticationMethod {

    private final String name;

    public static NameAuthenticator create(String name) {
        return new NameAuthenticator(UserAuthCodecFactory.create(), name);
    }

    public NameAuthenticator(MessageCodec.Factory codecFactory, String name) {
        super(codecFactory);
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    @Override
    public void authenticate(TransportConnection transport, String next) throws Exception {
        initialize(transport);
        sendRequest(transport, next);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] strings = labels;
        sb.append(strings[0]).append(name).append('\'');
        sb.append(strings[1]).append(bannerMessage).append('\'');
        sb.append(strings[2]).append(bannerLanguage).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    protected void initialize(TransportConnection transport) {
        super.initialize(transport);

        NetSSHSession session = transport.getSession();
        codec.update(session.settings);
    }

    private void sendRequest(TransportConnection transport, String next) throws Exception {
        NoneAuthRequest request = new NoneAuthRequest(name, next);
        transport.write(request);

        TransportMessage response = readMessage(transport);
        checkResponse(response);
    }

    private static final String[] labels;

    // decodes the obfuscated label strings
    static {
        String[] parts = new String[3];
        unpack("", '$', 109, parts, 0);
        labels = parts;
    }

    private static int unpack(String packed, int partLength, int key, String[] out, int count) {
        int packedLength = packed.length();
        int offset = -1;
        while (true) {
            offset++;
            out[count++] = decode(packed.substring(offset, offset + partLength).toCharArray(), key);
            offset += partLength;
            if (offset >= packedLength)
                return count;
            partLength = packed.charAt(offset);
        }
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
