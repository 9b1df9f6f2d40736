package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.vfs.AuthenticationService;
import com.elrorio.inet.vfs.TransferSession;

public class PasswordAuthenticationService extends ServerAuthenticationService
{

    private static final String[] authMethods;

    public PasswordAuthenticationService(final AuthenticationService service, final String banner) {

        super(service, banner);
    }

    public void handle(final SshMsgUserauthRequest request) {

        ConnectionContext context = request.getOwner();

        sendBannerMessage(context);

        if (request instanceof SshMsgUserauthRequestPassword) {

            handlePassword((SshMsgUserauthRequestPassword)request);

        } else {

            sendFailureMessage(context, authMethods, false);

        }

        request.setHandled();
    }

    private void handlePassword(final SshMsgUserauthRequestPassword request) {

        ConnectionContext connection = request.getOwner();

        TransferSession  session  = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(connection);

        String username = request.getUsernameString();
        String password = request.getPasswordString();

        try {

            if (request.getNewPasswordString() != null) {

                authenticationFailed(session, connection, authMethods);

                return;
            }

            authenticationService.authenticatePassword(session, username, password);

            authenticationCompleted(connection,
                                    username,
                                    request.getServiceString());

        } catch (Exception e) {

            authenticationFailed(session, connection, authMethods);

        } finally {

            request.setHandled();
        }

    }

    static {

        authMethods = new String[]{ decodeString(
                toXorChars("")) };
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();

        if( chars.length < 2 ) chars[0] = ((char)(chars[0] ^ 0x46));

        return chars;
    }

    private static String decodeString(final char[] chars) {

        for (int i = 0, n = chars.length; n > i; i++) {

            chars[i] = (char)  (chars[i] ^ switch (i % 5) {
                case 0: yield 06;
                case 1: yield 0xc;
                case 2: yield 0x1b;
                case 3: yield 0x5e;
                default: yield 70;
            });
        }

        return new String(chars).intern();
    }
}
