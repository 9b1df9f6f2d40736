package com.elrorio.inet.ftpcommands;

import com.elrorio.inet.NameMessage;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.SSLSocketConnection;

/**
 * Accepts a user name only over a secured control connection.
 */
public class SecureTypeHandler extends SecureSocketHandler {
    private static final String sessionValueAttribute = decodeString(encodeChars(""));

    public SecureTypeHandler( HandlerConfig config ) {
        super( config );
    }

    @Override
    public void handleData( NameMessage account ) {
        Session session = account.getSession();
        logoutUser( session );
        if ( session.getConnection() instanceof SSLSocketConnection ) {
            session.setAttribute( sessionValueAttribute, account.getValue() );
            sendStandardReply( session, 331 );
        }
        else {
            sendStandardReply( session, 530 );
        }
        account.setHandled();
    }
    // Helpers that decode the class's string constants.
    private static char[] encodeChars(String string){
        char[] chars = string.toCharArray();
        if ( chars.length < 2 ){
            chars[0] = (char) (chars[0] ^ 110);
        }
        return chars;
    }
    private static String decodeString(char[] chars){
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ getKey3(i));
        }
        return new String(chars).intern();
    }
    private static int getKey3(int i){
        switch (i % 5){
            case 0: return 120;
            case 1: return 99;
            case 2: return 66;
            case 3: return 70;
            default: return 110;
        }
    }
}
