/*
 * Holds one request parameter as a name/value pair, plus a flag recording whether the value is
 * already encoded; this class only stores and returns that flag.
 */
package com.elrorio.inet.http;

import java.io.Serializable;

public class HttpParameter implements Serializable {
    private String name;
    private String value;
    private boolean encoded = false;


    public HttpParameter(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public HttpParameter(String name, String value, boolean encoded)
    {
        this(name, value);

        this.encoded = encoded;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }

    /**
     * Two parameters are equal when name and value match, ignoring the encoded flag; a null name
     * or value on the argument makes the comparison throw.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof HttpParameter))
            return false;
        HttpParameter parm = (HttpParameter)obj;
        if(parm.getName().equals(name) && parm.getValue().equals(value))
            return true;
        return false;
    }

    /**
     * @return Returns the encoded.
     */
    public boolean isEncoded() {
        return encoded;
    }

    /**
     * @param encoded The encoded to set.
     */
    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }
}
