/*
 * Carries an array of IPAccessRule objects as a management message and passes itself to a Handler
 * through accept. The constructor and setter both reject a null array, while the no-argument
 * constructor leaves the array null until setRules runs. toString puts a class label before the
 * array text from ArrayTools.toString and ends with a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class AccessRulesMessage implements Message<AccessRulesMessage.Handler>
{
    private IPAccessRule[] rules;

    public AccessRulesMessage(IPAccessRule[] rules)
    {
        // The array is stored by reference, not copied, so later changes the caller makes to its
        // elements show through getRules.
        Assert.notNull( rules );

        this.rules = rules;
    }

    public AccessRulesMessage()
    {
    }

    /**
     * Double dispatch: the handler's overload for this exact type runs, and the connection is
     * passed on unchanged.
     */
    public void accept(Handler h, ManagementConnection c)
    {
        h.handle( this, c );
    }

    public IPAccessRule[] getRules()
    {
        return rules;
    }

    public void setRules(IPAccessRule[] rules)
    {
        Assert.notNull( rules );

        this.rules = rules;
    }

    public String toString()
    {
        return rulesLabel + ArrayTools.toString( rules ) + '}';
    }
    
    private static char[] toKeyChars(String str){
        char[] result = str.toCharArray();
        
        if(result.length < 2){
            result[0] ^= 39;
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
            26,4,4,126,39
    };

    private static final String rulesLabel = decodeLabel(
            toKeyChars( "" )
    );

    /**
     * Implemented by whatever processes access-rule messages; accept is the only caller here.
     */
    public interface Handler extends Message.HandlerBase
    {
        public void handle(AccessRulesMessage m, ManagementConnection c);
    }
}
