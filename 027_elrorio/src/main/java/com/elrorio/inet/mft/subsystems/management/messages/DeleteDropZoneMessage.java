/*
 * Carries a domain name and a drop zone name over a management connection. accept passes the
 * message and connection to the DeleteDropZoneMessage$Handler's handle method, so the handler for
 * this type runs. Both names are asserted non-null in the constructor and setters, and the no-arg
 * constructor sets both to empty strings. Neither getter can therefore return null.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDropZoneMessage implements Message<DeleteDropZoneMessage$Handler> {

    private String domainName;
    private String dropZoneName;


    public DeleteDropZoneMessage(String domainName, String dropZoneName) {
        // The checks run in field order, so domainName is already stored if the dropZoneName check
        // then fails.
        Assert.notNull( domainName );
        this.domainName = domainName;
        Assert.notNull( dropZoneName );
        this.dropZoneName = dropZoneName;
    }


    public DeleteDropZoneMessage() {
        this( "", "" );
    }

    public void accept(DeleteDropZoneMessage$Handler handler, ManagementConnection connection) {
        handler.handle( this, connection );
    }


    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull( domainName );
        this.domainName = domainName;
    }

    public String getDropZoneName() {
        return dropZoneName;
    }

    public void setDropZoneName(String dropZoneName) {
        Assert.notNull( dropZoneName );
        this.dropZoneName = dropZoneName;
    }



    public String toString() {
        // The quoted domain name follows labels[1] and the quoted drop zone name follows
        // labels[0], so the output order is the reverse of the array order.
        return labels[1] + domainName + '\'' + labels[0] + dropZoneName + '\'' + '}';
    }

    /**
     * A one-character string has its first char XORed; strings of two or more characters are
     * passed through unchanged.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 82 );
        return chars;
    }

    /**
     * Rewrites the array in place by XORing each char with the mask for its index, then interns
     * the String.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * One of five masks, chosen by index modulo 5.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 35;
        case 1:
           return 64;
        case 2:
           return 43;
        case 3:
           return 37;
        case 4:
        default:
           return 82;
        }
    }


    /**
     * Both entries are fixed at class initialization; toString reads index 1 before index 0.
     */
    private static final String[] labels  = new String[]{
        unscrambleString(scrambleChars( "" )),
        unscrambleString(scrambleChars( "" ))
    };

}
