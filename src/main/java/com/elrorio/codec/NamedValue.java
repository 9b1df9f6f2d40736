package com.elrorio.codec;

import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.Locale;

public class NamedValue
{

    public final String name;
    public final Serializable value;

    public NamedValue(String s, Serializable serializable)
    {
        Parameters.assertNotNull(s);
        name = s.toLowerCase(Locale.ENGLISH);
        Parameters.assertNotNull(serializable);
        value = serializable;
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        return builder.append(labels[1]).append(name).append('\'').append(labels[0]).append(value).append('}').toString();
    }

    private static final String labels[] = {
        "".intern(), "".intern()
    };

}
