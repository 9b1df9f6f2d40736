package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.PasswordAuthRequest;
import com.elrorio.util.Preconditions;

/**
 * Implements password user authentication.
 */
public class CredentialAuthenticator extends AuthenticationMethod {

    private String username;
    private String secret;

    public static CredentialAuthenticator create(String username, String secret) {
        return new CredentialAuthenticator(UserAuthCodecFactory.create(), username, secret);
    }

    public CredentialAuthenticator(MessageCodec.Factory codecFactory, String username, String secret) {
        super(codecFactory);
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        Preconditions.checkNotNull((Object) secret);
        this.secret = secret;
    }

    public void setUsername(String username) {
        Preconditions.checkNotNull((Object) username);
        this.username = username;
    }

    public void setSecret(String secret) {
        Preconditions.checkNotNull((Object) secret);
        this.secret = secret;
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
        sb.append(strings[2]).append(username).append('\'');
        sb.append(strings[0]).append(bannerMessage).append('\'');
        sb.append(strings[1]).append(bannerLanguage).append('\'');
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
        PasswordAuthRequest request = new PasswordAuthRequest(username, next, secret);
        transport.write(request);

        TransportMessage response = readMessage(transport);
        checkResponse(response);
    }

    private static final String[] labels;

    // decodes the obfuscated label strings
    static {
        String[] parts = new String[3];
        unpack("", '\u001c', 11, parts, 0);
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
                    mask = 19;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
