/*
 * Wraps one command-line word with a parsed flag. Options set the flag when they consume the word,
 * so later options skip it.
 */
package com.elrorio.util.cli;

import com.elrorio.util.Assert;

public class Argument
{
    private final String value;
    private boolean parsed;

    public Argument(String value)
    {
        Assert.isValidString(value);

        this.value = value;
        parsed = false;
    }

    public String getValue()
    {
        return value;
    }

    public boolean isParsed()
    {
        return parsed;
    }

    public void setParsed(boolean parsed)
    {
        this.parsed = parsed;
    }

    public String toString() {
        return new StringBuffer().append(value).append(", ")
                .append(parsed ? "parsed" : "not parsed").toString();
    }

}
