/*
 * Bundles a domain name with a ServiceDescriptor as a management message and dispatches itself to
 * a Handler through accept. The two setters each refuse null, the two-argument constructor checks
 * only the domain name, and the no-argument constructor leaves both fields null. toString combines
 * two static labels with both fields to build its text.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class AddServiceMessage implements Message<AddServiceMessage.Handler>
{
    private String domainName;
    private ServiceDescriptor descriptor;

    public AddServiceMessage(String domainName, ServiceDescriptor descriptor)
    {
        // Only domainName is checked here; descriptor is stored as passed, so this constructor
        // accepts a null descriptor that setDescriptor would refuse.
        Assert.notNull( domainName );
        
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public AddServiceMessage()
    {
    }

    /**
     * Double dispatch: runs the handler overload for AddServiceMessage with the given connection.
     */
    public void accept(Handler h, ManagementConnection c)
    {
        h.handle( this, c );
    }

    public String getDomainName()
    {
        return domainName;
    }

    public void setDomainName(String domainName)
    {
        Assert.notNull( domainName );

        this.domainName = domainName;
    }

    public ServiceDescriptor getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor)
    {
        Assert.notNull( descriptor );

        this.descriptor = descriptor;
    }

    public String toString()
    {
        // Builds its text in this order: label 0, the domain name, a single quote, label 1, the
        // descriptor, then '}'; a null descriptor prints as "null".
        return fieldLabels[0] + domainName + '\'' + fieldLabels[1] + descriptor + '}';
    }

    private static char[] toKeyChars(String str){
        char[] result = str.toCharArray();
        
        if(result.length < 2){
            result[0] ^= 36;
        }
        
        return result;
    }
    
    // Reverses the XOR obfuscation of a string constant
    private static String decodeLabel(char[] encode){
        for(int i = 0, encodeLength = encode.length; i < encodeLength; i++){
            encode[i] ^= GEN_KEY_CHARS[i % GEN_KEY_CHARS.length];
        }
        return new String( encode ).intern();
    }
    
    private static final char[] GEN_KEY_CHARS = new char[]{
            122,109,42,100,36
    };
    
    /**
     * Two labels built once at class load and read by index in toString.
     */
    private static final String[] fieldLabels = new String[]{
            decodeLabel(
                    toKeyChars( "" )
            ),
            decodeLabel(
                    toKeyChars( "" )
            )
    };

    public interface Handler extends Message.HandlerBase
    {
        public void handle(AddServiceMessage m, ManagementConnection c);
    }
}
