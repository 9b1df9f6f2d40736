package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;

public class DisableAccountAction extends AbstractAction
{
    private static final String DESCRIPTION;
    
    private static final PropertyDescriptor[] DESCRIPTORS;
    
    private String username;
    
    private final static String[] STRINGS;
    
    static
    {
        DESCRIPTION = decode(prepare(""));
        String strings[] = new String[2];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        STRINGS = strings;
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(STRINGS[0], false, new ChoiceField(true)),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
            };
    }
    
    public String getDescription()
    {
        return DESCRIPTION;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }
    
    public String getUsername()
    {
        return username;
    }
    
    public void setUsername(String username)
    {
        this.username = username;
    }
    
    protected void execute() throws Exception
    {
        String username = getAccountName();
        if(username == null)
            throw new Exception(STRINGS[1]);
        
        AccountLookupRequest lookup = new AccountLookupRequest(username);
        
        Account account =
            (Account)(domain.post(lookup)).getResult();
        
        if(account.isEnabled())
        {
            account.setEnabled(false);
            new AccountUpdateRequest(domain, account).execute();
        }
    }
    
    private String getAccountName()
    {
        return
            (username != null) ? 
                username : (String)getEventProperty(STRINGS[0]);
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x3a;
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
