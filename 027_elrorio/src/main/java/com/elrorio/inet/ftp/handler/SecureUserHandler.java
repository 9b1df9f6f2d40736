package com.elrorio.inet.ftp.handler;

import com.elrorio.inet.ftp.ValueEvent;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.util.connection.SSLSocketConnection;

public class SecureUserHandler extends AuthTlsHandler {
    private static final String usernameKey = decodeString(decodeChars(""));
    
    public SecureUserHandler(SslSettings settings) {
        super(settings);
    }

    @Override
    public void handleUser(ValueEvent cmd) {
        FtpSession session = cmd.getSession();

        clearLogin(session);

        if(session.getConnection() instanceof SSLSocketConnection) {
            session.setAttribute(usernameKey, cmd.getValue());
            sendReply(session, 331);
        } else {
            sendReply(session, 530);
        }
        cmd.setHandled();
    }
    
    private static char[] decodeChars(String signature) {
        char[] chars = signature.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x6c;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x6d; break;
                case 1: chars[i] ^= 0x72; break;
                case 2: chars[i] ^= 0x22; break;
                case 3: chars[i] ^= 0x62; break;
                default: chars[i] ^= 0x6c; break;
            }
        }
        return new String(chars).intern();
    }
}
