/*
 * Carries an array of IPAccessRule objects over a management connection. accept works by double
 * dispatch: it calls the Handler's handle method with itself and the connection, so the handler's
 * code is chosen by message type. The rules array is never null, because the constructor and the
 * setter both assert it and the no-arg constructor uses an empty array.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class AccessRulesMessage implements Message<AccessRulesMessage.Handler> {

    public static interface Handler extends Message.HandlerBase {

        public void handle(AccessRulesMessage message, ManagementConnection connection);

    }

    /**
     * The array is stored and returned exactly as given, not copied, so changes a caller makes to
     * it change this message too.
     */
    private IPAccessRule[] rules;

    public AccessRulesMessage(IPAccessRule[] rules) {
        Assert.notNull( rules );
        this.rules = rules;
    }


    public AccessRulesMessage() {
        this( new IPAccessRule[0] );
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle( this, connection );
    }


    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull( rules );
        this.rules = rules;
    }

    public String toString() {
        return rulesLabel + Arrays.toString( rules ) + '}';
    }

    /**
     * Strings of two or more characters are returned unchanged; only a one-character string has
     * its first char XORed.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 10 );
        return chars;
    }

    /**
     * XORs each char in place with the mask for its position, then interns the result so equal
     * labels share one String instance.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * The mask repeats every five positions and is picked by i % 5.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 79;
        case 1:
           return 13;
        case 2:
           return 59;
        case 3:
           return 33;
        case 4:
        default:
           return 10;
        }
    }


    /**
     * Computed once during class initialization; toString puts it before the rules list and closes
     * with '}'.
     */
    private static final String rulesLabel  = unscrambleString(scrambleChars( "" ));

}
