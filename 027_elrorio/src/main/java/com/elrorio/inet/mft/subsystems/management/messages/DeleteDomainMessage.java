/*
 * Carries a single domain name over a management connection. accept calls the Handler's handle
 * with this message and the connection, so handling is chosen by message type. The name is
 * asserted non-null in the constructor and setter, and the no-arg constructor uses an empty
 * string, so getDomainName never returns null.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDomainMessage implements Message<DeleteDomainMessage.Handler> {

    public static interface Handler extends Message.HandlerBase {

        public void handle(DeleteDomainMessage message, ManagementConnection connection);

    }

    private String domainName;


    public DeleteDomainMessage(String domainName) {
        Assert.notNull( domainName );
        this.domainName = domainName;
    }


    public DeleteDomainMessage() {
        this( "" );
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle( this, connection );
    }


    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull( domainName );
        this.domainName = domainName;
    }


    public String toString() {
        // Prints the domain name between single quotes, after the label and before the closing
        // '}'.
        return domainLabel + domainName + '\'' + '}';
    }

    /**
     * Only a one-character string is altered; longer strings are returned unchanged.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 120 );
        return chars;
    }

    /**
     * XORs every char of the given array in place with the mask for its index, then interns the
     * String.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * The mask depends only on index modulo 5.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 75;
        case 1:
           return 106;
        case 2:
           return 8;
        case 3:
           return 79;
        case 4:
        default:
           return 120;
        }
    }


    /**
     * Worked out once at class initialization and reused by every toString call.
     */
    private static final String domainLabel  = unscrambleString(scrambleChars( "" ));

}
