package com.elrorio.codec;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

public class ValueSet
{

    private final String[] values;

    public ValueSet(String... values)
    {
        Parameters.assertNotNull(values);
        this.values = values;
    }

    public boolean contains(String value)
    {
        return value != null &&  ArrayUtils.contains(values, value);
    }
}
