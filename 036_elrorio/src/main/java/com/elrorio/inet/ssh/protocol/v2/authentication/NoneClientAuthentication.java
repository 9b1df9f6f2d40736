package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;

public class NoneClientAuthentication
extends AbstractClientAuthentication {
    private final String userName;
    private static final String[] encryptedStrings;
    static {
        // Decodes the XOR-obfuscated string table.
        String[] sources = {"", "", ""};
        String[] stringArray = new String[sources.length];
        for (int n = 0; n < sources.length; n++) {
            char[] cArray = sources[n].toCharArray();
            int n3 = 0;
            do {
                int n5;
                switch (n3 % 5) {
                    case 0:
                        n5 = 106;
                        break;
                    case 1:
                        n5 = 78;
                        break;
                    case 2:
                        n5 = 86;
                        break;
                    case 3:
                        n5 = 113;
                        break;
                    default:
                        n5 = 20;
                        break;
                }
                cArray[n3] = (char)(cArray[n3] ^ n5);
                ++n3;
            } while (n3 < cArray.length);
            stringArray[n] = new String(cArray).intern();
        }
        encryptedStrings = stringArray;
    }

    public NoneClientAuthentication(String string) {
        Preconditions.checkNotNull((Object) string);
        this.userName = string;
    }

    @Override
    public void applyTo(TransportConnection transportConnection, String string) throws Exception {
        this.init(transportConnection);
        this.requestAuthentication(transportConnection, string);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(encryptedStrings[2]).append(this.userName).append('\'').append(encryptedStrings[0]).append(this.banner).append('\'').append(encryptedStrings[1]).append(this.bannerLanguageTag).append('\'').append('}').toString();
    }

    @Override
    protected void init(TransportConnection transportConnection) {
        super.init(transportConnection);
        PasswordAuthenticationMessages.init(transportConnection.session().messageCodec);
    }

    private void requestAuthentication(TransportConnection transportConnection, String string) throws Exception {
        transportConnection.write(new SshMsgUserAuthRequestNone(this.userName, string));
        this.assertSuccess(this.receive(transportConnection));
    }
}
