package com.elrorio.util;

public class Range implements Comparable
{

    public Range(Comparable lowerBound, Comparable upperBound)
    {
        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        Assert.isTrue(lowerBound.getClass() == upperBound.getClass(), texts[1]);
        Assert.isTrue(lowerBound.compareTo(upperBound) <= 0, texts[0]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public Comparable getLowerBound()
    {
        return lowerBound;
    }

    public Comparable getUpperBound()
    {
        return upperBound;
    }

    public boolean includes(Comparable value)
    {
        return lowerBound.compareTo(value) <= 0 && upperBound.compareTo(value) >= 0;
    }

    public boolean includes(Range range)
    {
        Assert.notNull(range);
        return includes(range.lowerBound) && includes(range.upperBound);
    }

    public boolean overlaps(Range range)
    {
        Assert.notNull(range);
        return range.includes(lowerBound) || range.includes(upperBound) || includes(range);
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
        Range range = (Range)o;
        if(!lowerBound.equals(range.lowerBound))
        {
            return false;
        } else
        {
            return upperBound.equals(range.upperBound);
        }
    }

    public int hashCode()
    {
        return 29 * lowerBound.hashCode() + upperBound.hashCode();
    }

    public String toString()
    {
        return lowerBound.toString() + texts[2] + upperBound.toString();
    }

    public int compareTo(Object o)
    {
        Range range = (Range)o;
        if(!lowerBound.equals(range.lowerBound))
        {
            return lowerBound.compareTo(range.lowerBound);
        } else
        {
            return upperBound.compareTo(range.upperBound);
        }
    }

    protected Comparable lowerBound;
    protected Comparable upperBound;
    private static final String texts[];

    static 
    {
        texts = (new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }


    // Prepares an encoded string constant for XOR decoding.
    private static char[] decodeChars(String text)
    {
        char chars[] = text.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 7;
        return chars;
    }

    // XOR-decodes an encoded string constant with a repeating five-value key.
    private static String decodeString(char chars[])
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            char c = chars[i];
            switch(i % 5)
            {
            default:
                c ^= 7;
                break;

            case 0:
                c ^= 66;
                break;

            case 1:
                c ^= 117;
                break;

            case 2:
                c ^= 75;
                break;

            case 3:
                c ^= 22;
                break;
            }
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
