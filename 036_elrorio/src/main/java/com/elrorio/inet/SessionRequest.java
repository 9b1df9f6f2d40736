package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

public class SessionRequest extends Message2<SessionVisitor> {

    public final String username;
    public final String password;
    public final String realm;
    public final String nonce;
    public final String uri;
    public final byte[] signature;
    public final byte[] certificate;
    private static final String literals[] = xorStrings("", "", "", "", "", "", "");

    public SessionRequest(String username, String password, String realm, String nonce, String uri, byte[] signature, byte[] certificate) {
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        Preconditions.checkNotNull((Object) password);
        this.password = password;
        Preconditions.checkNotNull((Object) realm);
        this.realm = realm;
        Preconditions.checkNotNull((Object) nonce);
        this.nonce = nonce;
        Preconditions.checkNotNull((Object) uri);
        this.uri = uri;
        Preconditions.checkNotNull(signature);
        this.signature = signature;
        Preconditions.checkNotNull(certificate);
        this.certificate = certificate;
    }

    @Override
    public void dispatch(SessionVisitor sessionVisitor, MessageConnection<Message2> messageConnection) {
        sessionVisitor.visit(this, messageConnection);
    }

    // XOR-decodes an obfuscated literal.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c;
            switch (i % 5) {
                case 0: {
                    c = '\u007a';
                    break;
                }
                case 1: {
                    c = 'g';
                    break;
                }
                case 2: {
                    c = '\u0007';
                    break;
                }
                case 3: {
                    c = 'Q';
                    break;
                }
                default: {
                    c = 'f';
                }
            }
            chars[i] = (char) (chars[i] ^ c);
        }
        return new String(chars).intern();
    }

    private static String[] xorStrings(String ... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = SessionRequest.decodeString(values[i].toCharArray());
        }
        return result;
    }

    @Override
    public String toString() {
        return literals[5] + this.username + '\'' + literals[4] + this.password + '\'' + literals[1] + this.realm + '\'' + literals[3] + this.nonce + '\'' + literals[6] + this.uri + '\'' + literals[2] + Arrays.toString(this.signature) + literals[0] + Arrays.toString(this.certificate) + '}';
    }
}
