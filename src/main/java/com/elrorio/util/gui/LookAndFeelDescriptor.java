package com.elrorio.util.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Diagnostics;

public class LookAndFeelDescriptor
{
    public final String name;
    public final String className;

    public LookAndFeelDescriptor(String name, String className)
    {
        Assert.isValidString(name);
        Assert.notNull(className);

        this.name = name;
        this.className = className;
    }

    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }

        if(o == null || getClass() != o.getClass())
        {
            return false;
        }

        LookAndFeelDescriptor descriptor = (LookAndFeelDescriptor) o;

        return name.equals(descriptor.name) && className.equals(descriptor.className);
    }

    public int hashCode()
    {
        boolean bl = toggled;
        int result = name.hashCode();

        result = 29 * result + className.hashCode();

        if(Diagnostics.counter != 0)
        {
            toggled = !bl;
        }

        return result;
    }

    private static final String[] strings;
    static 
    {
        // Decodes the XOR-masked string constants
        String[] strings2 = new String[2];
        char[] charArray = "".toCharArray();
        for (int count = 0; count < charArray.length; count++)
        {
            int n3;
            switch (count % 5) {
                case 0: {
                    n3 = 1;
                    break;
                }
                case 1: {
                    n3 = 112;
                    break;
                }
                case 2: {
                    n3 = 4;
                    break;
                }
                case 3: {
                    n3 = 45;
                    break;
                }
                default: {
                    n3 = 9;
                    break;
                }
            }
            charArray[count] = (char)(charArray[count] ^ n3);
        }
        strings2[0] = new String(charArray).intern();
        charArray = "".toCharArray();
        for (int count = 0; count < charArray.length; count++)
        {
            int n4;
            switch (count % 5) {
                case 0: {
                    n4 = 1;
                    break;
                }
                case 1: {
                    n4 = 112;
                    break;
                }
                case 2: {
                    n4 = 4;
                    break;
                }
                case 3: {
                    n4 = 45;
                    break;
                }
                default: {
                    n4 = 9;
                }
            }
            charArray[count] = (char)(charArray[count] ^ n4);
        }
        strings2[1] = new String(charArray).intern();
        strings = strings2;
    }

    public static boolean toggled = false;

    public String toString()
    {
        boolean bl = toggled;
        String string = strings[1] + name + '\'' + strings[0] + className + '\'' + '}';
        if(bl) {
            ++Diagnostics.counter;
        }
        return string;
    }
}
