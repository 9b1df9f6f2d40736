package com.elrorio.config;

import com.elrorio.util.Parameters;

import java.util.Hashtable;

public class ParameterMap
{

    private final Hashtable map;

    public ParameterMap(String as[])
    {
        String as1[] = ConfigException.getStrings();
        Parameters.assertTrue(as.length % 2 == 0, labels[0]);
        map = new Hashtable();
        fillMap(as);
        if(as1 == null)
            Parameters.setFlags(new int[1]);
    }

    public Hashtable getMap()
    {
        return map;
    }

    public String toString()
    {
        return labels[1] + map + '}';
    }

    // the array holds alternating keys and values
    private void fillMap(String as[])
    {
        String as1[] = ConfigException.getStrings();
        int i = 0;
        while(i < as.length)
        {
            String key = as[i];
            String value = as[i + 1];
            map.put(key, value);
            i += 2;
            if(as1 == null)
                break;
        }
    }

    private static final String labels[] = {
        "".intern(), "".intern()
    };

}
