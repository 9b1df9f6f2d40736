package com.elrorio;

public final class ArgumentChecks
{

    public static int counter;

    private static final String[] messages = {
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars(""))
    };


    public static void requireNonNull(Object ob, String str)
    {
        if(ob == null){throw new IllegalArgumentException(str);}
    }

    public static void requireNonNull(Object ob){requireNonNull(ob, messages[4]);}

    public static void checkArgument(boolean bool, String str)
    {if(!bool){throw new IllegalArgumentException(str);}}

    public static void checkArgumentFalse(boolean bool, String str)
    {
        if(bool)
            throw new IllegalArgumentException(str);
    }

    public static void checkGreater(long l1, long l2, String str)
    {
        checkArgument(l1 > l2, str);
    }

    public static void checkGreaterOrEqual(long l1, long l2, String str)
    {
        checkArgument(l1 >= l2, str);
    }

    public static void checkLess(long l1, long l2, String str)
    {
        checkArgument(l1 < l2, str);
    }

    public static void checkLessOrEqual(long l1, long l2, String str)
    {checkArgument(l1 <= l2, str);}

    public static void checkInRange(long l1, long l2, long l3, String str)
    {checkGreaterOrEqual(l1, l2, str);checkLessOrEqual(l1, l3, str);}

    public static void checkInExclusiveRange(long l1, long l2, long l3, String str)
    {
        checkGreater(l1, l2, str);
        checkLess(l1, l3, str);
    }

    public static void checkEqual(long l1, long l2, String str)
    {
        checkArgument(l1 == l2, str);
    }

    public static void checkEquals(Object o1, Object o2, String str)
    {
        requireNonNull(o1);
        requireNonNull(o2);
        checkArgument(o1.equals(o2), str);
    }

    public static void checkBufferBounds(byte[] buf, int off, int len)
    {
        checkInRange(off, 0L, buf.length, messages[3]);
        checkGreaterOrEqual(len, 0, messages[2]);
        checkLessOrEqual(off + len, buf.length, messages[1]);
    }

    public static void checkNotEmpty(String str)
    {
        requireNonNull(str);
        checkGreater(str.length(), 0, messages[0]);
    }

    public static void checkState(boolean bool, String str)
    {if(!bool){throw new IllegalStateException(str);}}

    private ArgumentChecks(){}

    private static char[] decodeChars(String str){
        char[] local_chars = str.toCharArray();
        if(local_chars.length < 2){local_chars[0] = ((char)(local_chars[0] ^ 0x4d));}
        return local_chars;
    }

    // Reverses the XOR masking applied to constant strings.
    private static String decodeText(char[] local_chars){
        for(int local_j = 0; local_chars.length > local_j; local_j++){
            char local_c = local_chars[local_j];
            int local_x = 0;
            switch(local_j % 5){
                case 0:local_x = 61;break;
                case 1:local_x = 73;break;
                case 2:local_x = 58;break;
                case 3:local_x = 112;break;
                default:local_x = 77;break;
            }
            local_chars[local_j] = ((char)(local_c ^ local_x));
        }
        return new String(local_chars).intern();
    }

}
