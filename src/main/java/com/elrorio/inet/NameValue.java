package com.elrorio.inet;

import com.elrorio.util.Assert;

/** 
 * Collects a name and value pair. 
 */
public final class NameValue
{
    /** A predefined name/value constant. */
    public final static NameValue FIRST =
        new NameValue(decode(toChars("")));
    
    /** A predefined name/value constant. */
    public final static NameValue SECOND =
        new NameValue(decode(toChars("")));
    
    /** A predefined name/value constant. */
    public final static NameValue THIRD =
        new NameValue(decode(toChars("")));
    
    /** A predefined name/value constant. */
    public final static NameValue FOURTH =
        new NameValue(decode(toChars("")));
    
    
    /** The name. */
    private String name;
    
    /** The value. */
    private String value;
    
    
    /**
     * Creates a new instance of the <code>NameValue</code> with the
     * <code>name</code> and <code>value</code> attributes.
     * 
     * @param name The name.
     * 
     * @param value The value.
     */
    public NameValue(String name, String value)
    {
        Assert.notNull(name);
        Assert.isValidString(value);
        
        this.name = name;
        this.value = value;
    }
    
    
    /**
     * Creates a new instance of the <code>NameValue</code> with the
     * <code>name</code> attribute set to the empty string.
     * 
     * @param value The new value.
     */
    private NameValue(String value)
    {
        this("" /* name */, value);
    }
    
    
    /**
     * Returns the name.
     * 
     * @return The name.
     */
    public String getName() 
    { 
        return name; 
    }
    
    /**
     * Returns the value.
     * 
     * @return The value. 
     */
    public String getValue() 
    {
        return value; 
    }
    
    
	private final static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
		{
			chars[0] ^= 57;
		}
		
		return chars;
	}
	
	private final static String decode(char[] chars)
	{
		final int len = chars.length;
		
		char[] result = chars;
		
		for (int i=0; i < len; i++)
		{
			result[i] ^= (char) (i % 5) == 0 ? 2 : (i % 5) == 1 ? 88 : (i % 5) == 2 ? 18 : (i % 5) == 3 ? 60 : 57;
		}
		
		return new String(result).intern();
	}
}
