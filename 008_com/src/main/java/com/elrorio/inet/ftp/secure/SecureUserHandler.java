package com.elrorio.inet.ftp.secure;

import com.elrorio.inet.ftp.server.ServerConfiguration;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.StringArgumentCommand;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.Authenticator;

public class SecureUserHandler extends ExplicitTlsHandler {

    public SecureUserHandler(Authenticator vfsRoot, RemoteFileSystem remoteFileSystem, ServerConfiguration config) {
        super(vfsRoot, remoteFileSystem, config);
    }

    @Override
    public void onUser(StringArgumentCommand event) {
        ConnectionContext context = event.getOwner();
        endVfsSession(context);
        if (context.getConnection() instanceof SSLSocketConnection) {
            context.setAttribute(userNameKey, event.getValue());
            sendMessage(context, 331);
        } else {
            sendMessage(context, 530);
        }
        event.setHandled();
    }

    private static final String userNameKey;

    private static char[] decodeToChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x41;
        }
        return result;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeToString(char[] buff) {
        for (int i = 0, size = buff.length; i < size; i++) {
            int xorKey;
            switch (i % 5) {
                case 4:
                    xorKey = 0x41;
                    break;
                case 3:
                    xorKey = 0x64;
                    break;
                case 2:
                    xorKey = 0x5D;
                    break;
                case 1:
                    xorKey = 0x31;
                    break;
                case 0:
                    xorKey = 0x5;
                    break;
                default:
                    xorKey = 0;
            }
            buff[i] ^= xorKey;
        }
        return new String(buff).intern();
    }

    static {
        userNameKey = decodeToString(decodeToChars(""));
    }

}
