/*
 * Carries an array of Account objects as a management message and dispatches itself to a Handler
 * through accept. Null arrays are rejected by the varargs constructor and by setAccounts. The
 * array is stored as passed, so the caller and this message share it. toString uses
 * ArrayTools.toString for the array text.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class AccountsMessage implements Message<AccountsMessage.Handler>
{
    private Account[] accounts;

    /**
     * With varargs, new AccountsMessage(a, b) stores a two-element array, while new
     * AccountsMessage() resolves to the no-argument constructor below, so accounts stays null
     * rather than becoming an empty array.
     */
    public AccountsMessage(Account... accounts)
    {
        Assert.notNull( accounts );

        this.accounts = accounts;
    }

    public AccountsMessage()
    {
    }

    /**
     * Double dispatch to the handler's AccountsMessage overload.
     */
    public void accept(AccountsMessage.Handler h, ManagementConnection c)
    {
        h.handle( this, c );
    }

    public Account[] getAccounts()
    {
        return accounts;
    }

    public void setAccounts(Account[] accounts)
    {
        Assert.notNull( accounts );

        this.accounts = accounts;
    }

    public String toString()
    {
        // A message built with no arguments prints whatever ArrayTools.toString gives for null.
        return accountsLabel + ArrayTools.toString( accounts ) + '}';
    }

    private static char[] toKeyChars(String str){
        char[] result = str.toCharArray();
        
        if(result.length < 2){
            result[0] ^= 12;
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
            118,110,53,35,12
    };

    private static final String accountsLabel = decodeLabel(
            toKeyChars( "" )
    );

    public interface Handler extends Message.HandlerBase
    {
        public void handle(AccountsMessage m, ManagementConnection c);
    }
}
