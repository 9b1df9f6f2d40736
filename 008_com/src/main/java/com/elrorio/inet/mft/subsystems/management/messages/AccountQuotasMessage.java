/*
 * Wraps a raw Map of quotas as a management message and dispatches itself to a Handler through
 * accept. Key and value types are not declared, so nothing in this class constrains what the map
 * holds. The map is kept by reference; a null map is refused by both the constructor and the
 * setter, but the no-argument constructor leaves it null.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Map;

public class AccountQuotasMessage implements Message<AccountQuotasMessage.Handler>
{
    private Map quotas;

    public AccountQuotasMessage(Map quotas)
    {
        Assert.notNull( quotas );

        this.quotas = quotas;
    }

    public AccountQuotasMessage()
    {
    }

    /**
     * Routes to the handler overload that takes this message, together with the connection it came
     * on.
     */
    public void accept(AccountQuotasMessage.Handler h, ManagementConnection c)
    {
        h.handle( this, c );
    }

    public Map getQuotas()
    {
        return quotas;
    }

    public void setQuotas(Map quotas)
    {
        Assert.notNull( quotas );

        this.quotas = quotas;
    }

    public String toString()
    {
        // Relies on the map's own toString between the label and the closing brace.
        return quotasLabel + quotas + '}';
    }

    private static char[] toKeyChars(String str){
        char[] result = str.toCharArray();
        
        if(result.length < 2){
            result[0] ^= 47;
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
            47,115,58,14,47
    };

    private static final String quotasLabel = decodeLabel(
            toKeyChars( "" )
    );

    public interface Handler extends Message.HandlerBase
    {
        public void handle(AccountQuotasMessage m, ManagementConnection c);
    }
}
