package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Task which calls service to delete specified account.
 */
public final class DeleteAccountTask extends AbstractManagementTask {

    private final String accountName;
    private final String accountDomain;
    private static final String managerKey;

    /**
     * @param context EventContext
     * @param accountName String
     * @param accountDomain String
     */
    public DeleteAccountTask(EventContext context, String accountName, String accountDomain) {
        super(context);
        Assert.notNull(accountName);
        this.accountName = accountName;
        Assert.notNull(accountDomain);
        this.accountDomain = accountDomain;
    }

    @Override
    protected void execute() throws Exception {
        ((Manager) Registry.get(managerKey)).deleteAccount(accountName, accountDomain);
    }

    static {
        managerKey = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String value)
    {
        char[] array = value.toCharArray();
        if (1 >= array.length)
        {
            array[0] = (char)((int)array[0] ^ 125);
        }
        return array;
    }

    private static String decodeString(char[] array)
    {
        char a;
        for (int len = array.length, i = 0; len > i; ++i)
        {
            a = array[i];
            switch (i % 5)
            {
                case 0:
                    a ^= 46;
                    break;
                case 1:
                    a ^= 66;
                    break;
                case 2:
                    a ^= 32;
                    break;
                case 3:
                    a ^= 87;
                    break;
                default:
                    a ^= 125;
                    break;
            }
            array[i] = a;
        }
        return new String(array).intern();
    }
}
