package com.elrorio.inet.ssh.authentication.methods;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.AuthenticationServer;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.util.Checks;

import java.io.IOException;

public class NoneMethodServer
        extends MethodServer {

    public static final String NAME;

    // decodes the method name
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public NoneMethodServer(AuthenticationServer authenticationServer) {
        super(NAME, authenticationServer);
    }

    public NoneMethodServer(AuthenticationServer authenticationServer, String autorizationBanner) {
        super(NAME, authenticationServer, autorizationBanner);
    }

    @Override // com.elrorio.inet.ssh.authentication.methods.MethodServer
    public void authenticate(SshMsgUserauthRequest request) throws IOException, AuthenticationException {
        Checks.notNull(request);
        sendBanner();
        throw new AuthenticationException();
    }
}
