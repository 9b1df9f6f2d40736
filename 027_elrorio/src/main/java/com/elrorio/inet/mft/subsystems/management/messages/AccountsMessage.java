/*
 * Carries an array of Account objects over a management connection. accept hands the message and
 * the connection to the Handler's handle method, which lets handler code be chosen by message
 * type. The array is kept non-null by assertions in the constructor and setter, and the no-arg
 * constructor starts with an empty array.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class AccountsMessage implements Message<AccountsMessage.Handler> {

    public static interface Handler extends Message.HandlerBase {

        public void handle(AccountsMessage message, ManagementConnection connection);

    }

    /**
     * Not copied on the way in or out, so the array the caller holds and the one in the message
     * are the same object.
     */
    private Account[] accounts;

    public AccountsMessage(Account[] accounts) {
        Assert.notNull( accounts );
        this.accounts = accounts;
    }


    public AccountsMessage() {
        this( new Account[0] );
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle( this, connection );
    }


    public Account[] getAccounts() {
        return accounts;
    }

    public void setAccounts(Account[] accounts) {
        Assert.notNull( accounts );
        this.accounts = accounts;
    }

    public String toString() {
        // Arrays.toString lists each Account through its own toString, between the label and '}'.
        return accountsLabel + Arrays.toString( accounts ) + '}';
    }

    /**
     * Leaves strings of two or more characters untouched and XORs the first char only when the
     * string has one character.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 81 );
        return chars;
    }

    /**
     * Rewrites the passed array in place, XORing each char with its position mask, then interns
     * the String built from it.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * The mask cycles with period five, chosen by i % 5.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 45;
        case 1:
           return 10;
        case 2:
           return 34;
        case 3:
           return 57;
        case 4:
        default:
           return 81;
        }
    }


    /**
     * Evaluated once at class initialization and reused by every toString call.
     */
    private static final String accountsLabel  = unscrambleString(scrambleChars( "" ));

}
