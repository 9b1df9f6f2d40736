/*
 * Holds a single Account as a management message and dispatches itself to a Handler through
 * accept. The one-argument constructor and setAccount both reject null, while the no-argument
 * constructor leaves the account null until the setter runs. The account is stored by reference,
 * and toString renders it between a static label and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class AccountMessage implements Message<AccountMessage.Handler>
{
    private Account account;

    public AccountMessage(Account account)
    {
        Assert.notNull( account );

        this.account = account;
    }

    public AccountMessage()
    {
    }

    /**
     * Double dispatch: the handler's overload for AccountMessage receives this message and the
     * connection.
     */
    public void accept(Handler h, ManagementConnection c)
    {
        h.handle( this, c );
    }

    public Account getAccount()
    {
        return account;
    }

    public void setAccount(Account account)
    {
        Assert.notNull( account );
        
        this.account = account;
    }

    public String toString()
    {
        // A message made by the no-argument constructor and never set prints "null" for the
        // account.
        return accountLabel + account + '}';
    }
    
    private static char[] toKeyChars(String str){
        char[] result = str.toCharArray();
        
        if(result.length < 2){
            result[0] ^= 23;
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
            31,83,78,48,23
    };

    private static final String accountLabel = decodeLabel(
            toKeyChars( "" )
    );

    /**
     * Implemented by the component that reacts to single-account messages.
     */
    public interface Handler extends Message.HandlerBase
    {
        public void handle(AccountMessage m, ManagementConnection c);
    }
}
