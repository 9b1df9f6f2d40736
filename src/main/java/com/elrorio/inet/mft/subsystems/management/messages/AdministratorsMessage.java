/*
 * Carries a Set of Administrator objects as a management message and dispatches itself to a
 * Handler through accept. The constructor and setter refuse a null set; the no-argument
 * constructor leaves it null. The set is kept by reference, so changes the caller makes later are
 * visible through getAdministrators. toString relies on the set's own toString.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Set;

public class AdministratorsMessage implements Message<AdministratorsMessage.Handler>
{
    private Set<Administrator> administrators;

    public AdministratorsMessage(Set<Administrator> administrators)
    {
        Assert.notNull( administrators );

        // No copy is made; this message and the caller share one Set instance.
        this.administrators = administrators;
    }

    public AdministratorsMessage()
    {
    }

    public Set<Administrator> getAdministrators()
    {
        return administrators;
    }

    public void setAdministrators(Set<Administrator> administrators)
    {
        Assert.notNull( administrators );

        this.administrators = administrators;
    }

    /**
     * Double dispatch to the handler's AdministratorsMessage overload, with the connection passed
     * through.
     */
    public void accept(AdministratorsMessage.Handler h, ManagementConnection c)
    {
        h.handle( this, c );
    }

    public String toString()
    {
        // Element order in the output follows the iteration order of the Set implementation passed
        // in.
        return administratorsLabel + administrators + '}';
    }

    private static char[] toKeyChars(String str){
        char[] result = str.toCharArray();
        
        if(result.length < 2){
            result[0] ^= 67;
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
            58,97,65,78,67
    };

    private static final String administratorsLabel = decodeLabel(
            toKeyChars( "" )
    );

    /**
     * Implemented by the code that processes administrator-set messages.
     */
    public interface Handler extends Message.HandlerBase
    {
        public void handle(AdministratorsMessage m, ManagementConnection c);
    }
}
