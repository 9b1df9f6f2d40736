/*
 * On session start, stores AppletUiMsg.class under two connection attributes and binds this
 * handler for AppletUiMsg. Each such message is answered by rendering the applet page view built
 * by createAppletView. View and attribute names come from this class's own three-entry table.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;

public class AppletUiMsgHandler extends AbstractMessageHandler implements AppletUiMsg.Handler {

    private static final String[] viewStrings;


    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.setAttribute(viewStrings[0], AppletUiMsg.class);
        connection.setAttribute(viewStrings[1], AppletUiMsg.class);
        connection.bind(AppletUiMsg.class, this);
    }

    /**
     * The finally block marks the message handled even when building or rendering the view throws.
     */
    public void handle(AppletUiMsg message) {
        try {
            createAppletView(viewStrings[2], message).render(message.getRequest(), message.getResponse());
        } finally {
            message.setHandled();
        }
    }

    static {
        String[] strArray_1;
        strArray_1 = new String[3];
        strArray_1[0] = decodeString( xorChars("") );
        strArray_1[1] = decodeString( xorChars("") );
        strArray_1[2] = decodeString( xorChars("") );
        viewStrings = strArray_1;
    }

    private static char[] xorChars( String value )
    {
        char[] keysAndChars = value.toCharArray();
        if ( 2 > keysAndChars.length )
        {
            keysAndChars[0] ^= 0x0000007E;
        }
        return keysAndChars;
    }

    /**
     * Uses its own five-key cycle, different from the base class, so the two tables are decoded
     * independently.
     */
    private static String decodeString( char[] chars )
    {
        StringBuilder decodedBuilder=new StringBuilder();
        for(int i1=0,l=chars.length;i1<l;i1++){
            chars[i1]^=i1%5==0?41:i1%5==1?50:i1%5==2?100:i1%5==3?61:126;
        }
        decodedBuilder.append(chars);
        return decodedBuilder.toString().intern();
    }
}
