package com.elrorio.inet;

import com.elrorio.util.collections.CircularBuffer;

/**
 * Keeps the last several messages and a reference to the most recent one.
 */
public class MessageHistory
{
    private static final int CAPACITY = 16;

    private final CircularBuffer<TimestampedRange> messages;
    private TimestampedRange last;

    public MessageHistory()
    {
        messages = new CircularBuffer<TimestampedRange>(CAPACITY);
    }

    void add(TimestampedRange message)
    {
        messages.put(message);
        last = message;
    }

    public TimestampedRange findByKey(int key)
    {
        for (TimestampedRange message : messages)
        {
            if (message.start == key)
                return message;
        }
        return null;
    }

    public TimestampedRange getLast()
    {
        return last;
    }

    public String toString()
    {
        return labels[0] + messages + labels[1] + last + '}';
    }

    private static final String[] labels = {decodeToString(toKeyChars("")),
        decodeToString(toKeyChars(""))};

    /* Helpers decoding the obfuscated string constants. */
    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x40;
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
