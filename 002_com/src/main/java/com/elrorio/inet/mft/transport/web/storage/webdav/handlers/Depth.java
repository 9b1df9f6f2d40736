/*
 * Represents a WebDAV Depth header value as either a non-negative count or infinity, with INFINITY
 * serving as the fallback for any input that cannot be parsed.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.util.Assert;

public class Depth
{

    public static final Depth ZERO = new Depth("0");
    public static final Depth ONE = new Depth("1");
    public static final Depth INFINITY = new Depth("infinity");
    private final String value;

    /**
     * Null, "infinity" in any case, non-numeric text and negative numbers all return the shared
     * INFINITY instance, so callers may test for infinity with ==. Numbers give a fresh instance,
     * so valueOf("1") equals ONE but is not == ONE.
     */
    public static Depth valueOf(String val)
    {
        if (val == null || INFINITY.value.equalsIgnoreCase(val))
            return INFINITY;
        try
        {
            int d = Integer.parseInt(val);
            return d < 0 ? INFINITY : new Depth(d);
        }
        catch (NumberFormatException ne)
        {
            return INFINITY;
        }
    }

    public Depth(int val)
    {
        // Rejects negative counts through Assert, so every instance built from an int holds
        // numeric text.
        Assert.greaterOrEqual(val, 0L, (new StringBuffer()).append("bad depth value: ").append(val).toString());
        value = String.valueOf(val);
    }

    public int getValue()
    {
        // Returns -1 only for INFINITY, which is the only instance whose text is not a number.
        return this == INFINITY ? -1 : Integer.parseInt(value);
    }

    public String toString()
    {
        return value;
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Depth depth = (Depth)o;
        return value.equals(depth.value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    private Depth(String val)
    {
        Assert.isValidString(val);
        value = val;
    }
}
