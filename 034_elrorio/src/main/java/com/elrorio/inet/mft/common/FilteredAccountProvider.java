package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.AccountConnector;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.StringFilter;
import com.elrorio.util.event.EventContext;

import java.io.IOException;

public class FilteredAccountProvider
    implements AccountProvider
{
    private final String accountName;

    public FilteredAccountProvider(String s)
    {
        accountName = s;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public synchronized Account createAccount(EventContext econtext, String s, String s1, StringFilter stringfilter)
        throws IOException
    {
        Account account = null;
        AccountConnector connector = null;
        try
        {
            connector = new AccountConnector(econtext, accountName);
            account = connector.getAccountManager().getAccount(s, s, s1.toCharArray());
            account.setResources(filterDescriptors(account.getResources(), stringfilter));
        }
        catch(Exception e)
        {
            throw new IOException(e.getMessage());
        }
        return account;
    }

    private VirtualFileDescriptor[] filterDescriptors(VirtualFileDescriptor avirtualfiledescriptor[], StringFilter stringfilter)
        throws IOException, StringFilter.ProcessException
    {
        int flowFlag = AbstractDomainEvent.flowFlag;
        VirtualFileDescriptor result[] = (VirtualFileDescriptor[])avirtualfiledescriptor.clone();
        int i = 0;
        do
        {
            if(i >= result.length)
                break;
            if(result[i] instanceof VirtualLocalFileDescriptor)
            {
                VirtualLocalFileDescriptor virtuallocalfiledescriptor = new VirtualLocalFileDescriptor((VirtualLocalFileDescriptor)result[i]);
                virtuallocalfiledescriptor.setRealPath(stringfilter.apply(virtuallocalfiledescriptor.getRealPath()));
                result[i] = virtuallocalfiledescriptor;
            }
            i++;
        } while(flowFlag == 0);
        return result;
    }
}
