/*
 * Carries a domain name and an account name over a management connection. accept hands the message
 * and connection to the Handler's handle method, so the handler code for this type runs. Both
 * names are asserted non-null in the constructor and in their setters, and the no-arg constructor
 * starts both as empty strings, so neither getter returns null.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteAccountMessage implements Message<DeleteAccountMessage.Handler> {

    public static interface Handler extends Message.HandlerBase {

        public void handle(DeleteAccountMessage message, ManagementConnection connection);

    }

    private String domainName;
    private String accountName;


    public DeleteAccountMessage(String domainName, String accountName) {
        // Each field is checked just before it is assigned, so a null accountName is rejected only
        // after domainName has passed its check.
        Assert.notNull( domainName );
        this.domainName = domainName;
        Assert.notNull( accountName );
        this.accountName = accountName;
    }


    public DeleteAccountMessage() {
        this( "", "" );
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

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        Assert.notNull( accountName );
        this.accountName = accountName;
    }



    public String toString() {
        // Index 1 is printed first, before the quoted domain name, and index 0 before the quoted
        // account name, so the array order does not match the output order.
        return labels[1] + domainName + '\'' + labels[0] + accountName + '\'' + '}';
    }

    /**
     * Returns strings of two or more characters unchanged; a one-character string has its first
     * char XORed.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 109 );
        return chars;
    }

    /**
     * Modifies the passed array in place, XORing each char with the mask for its index, then
     * interns the String.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * Picks one of five masks from the index modulo 5.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 39;
        case 1:
           return 123;
        case 2:
           return 46;
        case 3:
           return 55;
        case 4:
        default:
           return 109;
        }
    }


    /**
     * Built once at class initialization; toString reads labels[1] first and labels[0] second.
     */
    private static final String[] labels  = new String[]{
        unscrambleString(scrambleChars( "" )),
        unscrambleString(scrambleChars( "" ))
    };

}
