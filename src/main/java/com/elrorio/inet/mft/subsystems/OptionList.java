package com.elrorio.inet.mft.subsystems;

import com.elrorio.ValidationException;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.List;

public class OptionList
{
    public final String name;
    public final List<String> options;

    public OptionList(String name, String... options)
    {
        Assert.notNull(name);
        this.name = name;
        this.options = Arrays.asList(options);
    }

    public void requireOption(String option) throws ValidationException
    {
        if (!options.contains(option))
        {
            throw new ValidationException(labels[2]);
        }
    }

    @Override
    public String toString()
    {
        return labels[1] +
               name + '\'' +
               labels[0] +
               options +
               '}';
    }


    private final static String[] labels = {
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))
    };

    private static char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
