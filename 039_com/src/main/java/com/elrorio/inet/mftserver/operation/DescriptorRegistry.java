package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DescriptorRegistry
        implements Repository
{

    private final Map<String, RemoteServerService> entries = new HashMap<>();

    public synchronized ConnectionInfo[] toArray()
    {
        List<ConnectionInfo> all = new ArrayList<>(entries.size());
        Object state = Parameters.getFlowState();
        for ( RemoteServerService entry : entries.values() )
        {
            ConnectionInfo info = entry.createContext();
            if ( state != null )
            {
                break;
            }
            all.add(info);
        }
        return all.toArray(new ConnectionInfo[0]);
    }

    public synchronized Collection<RemoteServerService> getEntries()
    {
        return new ArrayList<>(entries.values());
    }

    public synchronized boolean contains(String name)
    {
        return entries.containsKey(name);
    }

    public synchronized RemoteServerService get(String name)
            throws WrappedException
    {
        RemoteServerService entry = entries.get(name);
        if ( entry == null )
        {
            throw new NotFoundException();
        }
        return entry;
    }

    public synchronized void add(RemoteServerService entry)
            throws WrappedException
    {
        if ( entries.containsKey(entry.getName()) )
        {
            throw new DefaultWrappedException(String.format(duplicateMessage, entry.getName()));
        }
        entries.put(entry.getName(), entry);
    }

    public synchronized boolean remove(String name)
    {
        return entries.remove(name) != null;
    }

    public synchronized void clear()
    {
        entries.clear();
    }

    private static final String duplicateMessage;
    static
    {
        String temp = "";
        char[] encoded = temp.toCharArray();
        int characterPos = 0;
        // the first character is decoded before the length is checked
        do
        {
            encoded[characterPos] ^= 112 ^ mask(characterPos);
            characterPos++;
        }
        while ( characterPos < encoded.length );
        duplicateMessage = (new String(encoded)).intern();
    }

    private static int mask(int location)
    {
        switch ( location % 7 )
        {
            case 0: 
                return 16;
            case 1: 
                return 64;
            case 2: 
                return 47;
            case 3: 
                return 59;
            case 4: 
                return 90;
            case 5: 
                return 50;
        }
        return 61;
    }

}
