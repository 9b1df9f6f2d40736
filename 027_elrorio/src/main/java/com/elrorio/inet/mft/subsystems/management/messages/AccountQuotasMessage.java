/*
 * Carries a map of account quotas over a management connection. accept calls the Handler's handle
 * with this message and the connection, so each message type reaches its own handler method. The
 * map is never null: the constructor and setter assert it, and the no-arg constructor supplies an
 * empty HashMap. The map is raw, so nothing here checks the types of its keys or values.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Map;

public class AccountQuotasMessage implements Message<AccountQuotasMessage.Handler> {

    public static interface Handler extends Message.HandlerBase {

        public void handle(AccountQuotasMessage message, ManagementConnection connection);

    }

    /**
     * Held by reference; the getter hands back the same map, so edits through it change this
     * message.
     */
    private Map quotas;

    public AccountQuotasMessage(Map quotas) {
        Assert.notNull( quotas );
        this.quotas = quotas;
    }


    public AccountQuotasMessage() {
        this( new HashMap() );
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle( this, connection );
    }


    public Map getQuotas() {
        return quotas;
    }

    public void setQuotas(Map quotas) {
        Assert.notNull( quotas );
        this.quotas = quotas;
    }

    public String toString() {
        // Relies on the map's own toString for the contents between the label and the closing
        // brace.
        return quotasLabel + quotas + '}';
    }

    /**
     * Only a one-character string is changed here; longer strings pass through as they are.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 51 );
        return chars;
    }

    /**
     * XORs every char of the given array in place using the position mask, and interns the
     * resulting String.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * Selects one of five masks by position modulo 5.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 5;
        case 1:
           return 39;
        case 2:
           return 11;
        case 3:
           return 33;
        case 4:
        default:
           return 51;
        }
    }


    /**
     * Set once when the class initializes and used as the prefix of toString.
     */
    private static final String quotasLabel  = unscrambleString(scrambleChars( "" ));

}
