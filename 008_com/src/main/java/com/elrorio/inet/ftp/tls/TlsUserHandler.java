package com.elrorio.inet.ftp.tls;

import com.elrorio.inet.ftp.TlsSettings;
import com.elrorio.inet.ftp.ValueEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.inet.vfs.AuthenticationService;

public class TlsUserHandler extends AuthTlsHandler {

    public TlsUserHandler(AuthenticationService authenticationService, VirtualFileStore store, TlsSettings settings) {
        super(authenticationService, store, settings);
    }

    @Override
    public void handleUserCommand(ValueEvent event) {
        ConnectionContext context = event.getConnectionContext();
        closeTransfer(context);
        if (context.getConnection() instanceof SSLSocketConnection) {
            context.setAttribute(pendingUserKey, event.getValue());
            sendMessageById(context, 331);
        } else {
            sendMessageById(context, 530);
        }
        event.setHandled();
    }

    private static final String pendingUserKey = xorToString(xorChars(""));

    private static char[] xorChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x53;
        }
        return ca;
    }

    private static String xorToString(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            char c = ca[i];
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x65;
                    break;
                case 1:
                    key = 0x44;
                    break;
                case 2:
                    key = 0x34;
                    break;
                case 3:
                    key = 0x19;
                    break;
                default:
                    key = 0x53;
                    break;
            }
            ca[i] = (char) (c ^ key);
        }
        return new String(ca).intern();
    }

}
