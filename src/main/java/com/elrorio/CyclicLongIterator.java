package com.elrorio;

public class CyclicLongIterator
  extends LongArrayIterator
{

    private final boolean circular;
    private int position2;
    private static final String[] labels = {
            decodeText(decodeChars("")),
            decodeText(decodeChars(""))
    };

    public CyclicLongIterator(long[] values, int off, boolean circular)
    {super(values, circular ? off : 0, circular ? values.length : off);this.circular = circular;}

    @Override
    public boolean hasNext()
    {return position2 < end;}

    @Override
    public long next()
    {
        long local_next = super.next();
        position2++;
        wrapAround();
        return local_next;
    }

    @Override
    public void reset()
    {super.reset();position2 = 0;}

    private void wrapAround()
    {if(position >= values.length && circular){position = 0;}}

    @Override
    public String toString()
    {return new StringBuilder().append(labels[0]).append(circular).append(labels[1]).append(position2).append('}').toString();}

    private static char[] decodeChars(String str){
        char[] local_chars = str.toCharArray();
        if(local_chars.length < 2){local_chars[0] = ((char)(local_chars[0] ^ 0x19));}
        return local_chars;
    }

    // Reverses the XOR masking applied to constant strings.
    private static String decodeText(char[] local_chars){
        for(int local_j = 0; local_chars.length > local_j; local_j++){
            char local_c = local_chars[local_j];
            int local_x = 0;
            switch(local_j % 5){
                case 0:local_x = 89;break;
                case 1:local_x = 115;break;
                case 2:local_x = 69;break;
                case 3:local_x = 93;break;
                default:local_x = 25;break;
            }
            local_chars[local_j] = ((char)(local_c ^ local_x));
        }
        return new String(local_chars).intern();
    }

}
