package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChallengeRepository
{

    private final DataFile repository;

    private final Map cache = new HashMap();

    public ChallengeRepository(DataFile datafile)
        throws IOException
    {
        Assert.notNull(datafile);
        repository = datafile;
        load();
        clearExpired();
    }

    public Challenge get(String s)
    {
        clearExpired();
        return (Challenge)cache.get(s);
    }

    public void put(Challenge challenge)
    {
        cache.put(challenge.getId(), challenge);
    }

    public Challenge remove(String s)
    {
        return (Challenge)cache.remove(s);
    }

    public void store()
        throws IOException
    {
        clearExpired();
        repository.write(new ArrayList(cache.values()));
    }

    private void clearExpired()
    {
        boolean flag = ResetPasswordRequest.enabled;
        synchronized(cache)
        {
            for(Iterator iterator = cache.values().iterator(); iterator.hasNext();)
            {
                Challenge challenge = (Challenge)iterator.next();
                if(challenge.isExpired())
                    iterator.remove();
                if(flag)
                    break;
            }

        }
    }

    private void load()
        throws IOException
    {
        boolean flag = ResetPasswordRequest.enabled;
        if(!repository.readAllowed())
            return;
        List list = (List)repository.read();
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Challenge challenge = (Challenge)iterator.next();
            put(challenge);
        } while(!flag);
    }
}
