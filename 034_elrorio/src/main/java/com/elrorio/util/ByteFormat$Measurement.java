package com.elrorio.util;

public final class ByteFormat$Measurement {

    public static ByteFormat$Measurement create(double bytes) {
        double bytesAbs = Math.abs(bytes);
        if (0 <= bytesAbs && bytesAbs < KILOBYTE) {
            return new ByteFormat$Measurement(BYTE_FACTOR, BYTE_STR);
        } else if (KILOBYTE <= bytesAbs && bytesAbs < MEGABYTE) {
            return new ByteFormat$Measurement(KILOBYTE, KILOBYTE_STR);
        } else if (MEGABYTE <= bytesAbs && bytesAbs < GIGABYTE) {
            return new ByteFormat$Measurement(MEGABYTE, MEGABYTE_STR);
        } else if (GIGABYTE <= bytesAbs && bytesAbs < TERABYTE) {
            return new ByteFormat$Measurement(GIGABYTE, GIGABYTE_STR);
        } else {
            return new ByteFormat$Measurement(TERABYTE, TERABYTE_STR);
        }
    }

    public static ByteFormat$Measurement equalize(double[] values) {
        ByteFormat$Measurement max = create(max(values));
        for (int i = 0; i < values.length; i++) {
            values[i] /= max.factor;
        }
        return max;
    }

    private static double max(double[] values) {
        double max = Double.MIN_VALUE;
        for (int i = 0; i < values.length; i++) {
            max = Math.max(values[i], max);
        }
        return max;
    }

    private ByteFormat$Measurement(long factor, String unit) {
        this.factor = factor;
        this.unit = unit;
    }

    public final long factor;
    public final String unit;
    private static final long BYTE_FACTOR = 1L;
    private static final String BYTE_STR = xorDecode(toXorChars(""));

    private static final long KILOBYTE = 1024L;
    private static final String KILOBYTE_STR = xorDecode(toXorChars(""));

    private static final long MEGABYTE = KILOBYTE * 1024;
    private static final String MEGABYTE_STR = xorDecode(toXorChars(""));

    private static final long GIGABYTE = MEGABYTE * 1024;
    private static final String GIGABYTE_STR = xorDecode(toXorChars(""));

    private static final long TERABYTE = GIGABYTE * 1024;
    private static final String TERABYTE_STR = xorDecode(toXorChars(""));
    
    private static char[] toXorChars(String str)
    {
        char ret[] = str.toCharArray();
        if(ret.length < 2)
            ret[0] = (char)(ret[0] ^ 0xb);
        return ret;
    }
    private static String xorDecode(char str[])
    {
        for(int i = 0; i < str.length; i++)
        {
            int xor = 11;
            switch(i % 5)
            {
            case 0: // '\0'
                xor = 100;
                break;

            case 1: // '\001'
                xor = 76;
                break;

            case 2: // '\002'
                xor = 103;
                break;

            case 3: // '\003'
                xor = 57;
                break;
            }
            str[i] = (char)(str[i] ^ xor);
        }

        return (new String(str)).intern();
    }

}
