/*
 * Carries a domain name and a ServiceDescriptor over a management connection. accept passes the
 * message and connection to the Handler's handle method, so dispatch follows the message type.
 * domainName is kept non-null by assertions, and the no-arg constructor uses an empty name. The
 * descriptor follows a different rule: the constructor accepts null and the no-arg form passes
 * null, while setDescriptor asserts non-null, so getDescriptor can return null only when no
 * descriptor was set after construction.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class AddServiceMessage implements Message<AddServiceMessage.Handler> {

    public static interface Handler extends Message.HandlerBase {

        public void handle(AddServiceMessage message, ManagementConnection connection);

    }

    private String domainName;
    private ServiceDescriptor descriptor;


    public AddServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull( domainName );
        this.domainName = domainName;
        // No null check here, unlike domainName, so a descriptor of null is stored as given.
        this.descriptor = descriptor;
    }


    public AddServiceMessage() {
        this( "", null );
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

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull( descriptor );
        this.descriptor = descriptor;
    }




    public String toString() {
        // labels[0] comes before the quoted domain name and labels[1] before the descriptor;
        // string concatenation prints a null descriptor as "null".
        return labels[ 0 ] + domainName + '\'' + labels[ 1 ] + descriptor + '}';
    }

    /**
     * Only a one-character string gets its first char XORed; longer input comes back unchanged.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 13 );
        return chars;
    }

    /**
     * XORs each char of the array in place with the mask for its index and interns the result.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * Returns one of five masks, selected by index modulo 5.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 6;
        case 1:
           return 97;
        case 2:
           return 112;
        case 3:
           return 29;
        case 4:
        default:
           return 13;
        }
    }


    /**
     * Both entries are computed once at class initialization, in the order toString reads them.
     */
    private static final String[] labels  = new String[]{
        unscrambleString(scrambleChars( "" )),
        unscrambleString(scrambleChars( "" ))
    };

}
