/*
 * Carries a domain name and a template name over a management connection. accept passes the
 * message and connection to the Handler's handle method, which ties the handling code to this
 * message type. Both names are asserted non-null in the constructor and setters, and the no-arg
 * constructor sets both to empty strings. A caller can therefore read either name without a null
 * check.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteAccountTemplateMessage implements Message<DeleteAccountTemplateMessage.Handler> {

    public static interface Handler extends Message.HandlerBase {

        public void handle(DeleteAccountTemplateMessage message, ManagementConnection connection);

    }

    private String domainName;
    private String templateName;


    public DeleteAccountTemplateMessage(String domainName, String templateName) {
        // The domain name is checked and stored before the template name is checked, so a bad
        // template name fails after domainName is already set.
        Assert.notNull( domainName );
        this.domainName = domainName;
        Assert.notNull( templateName );
        this.templateName = templateName;
    }


    public DeleteAccountTemplateMessage() {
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

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        Assert.notNull( templateName );
        this.templateName = templateName;
    }



    public String toString() {
        // labels[1] prefixes the quoted domain name and labels[0] the quoted template name, which
        // is the reverse of the array order.
        return labels[1] + domainName + '\'' + labels[0] + templateName + '\'' + '}';
    }

    /**
     * Strings of two or more characters come back unchanged; only a one-character string has its
     * first char XORed.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 1 );
        return chars;
    }

    /**
     * XORs each char in place with its position mask and interns the String made from the result.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * Chooses one of five masks by index modulo 5, so the pattern repeats every five positions.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 59;
        case 1:
           return 26;
        case 2:
           return 9;
        case 3:
           return 45;
        case 4:
        default:
           return 1;
        }
    }


    /**
     * Set once when the class initializes; toString uses index 1 before index 0.
     */
    private static final String[] labels  = new String[]{
        unscrambleString(scrambleChars( "" )),
        unscrambleString(scrambleChars( "" ))
    };

}
