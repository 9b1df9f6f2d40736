package com.elrorio.inet.terminal;

import java.util.StringTokenizer;

public class CSIType implements SequenceType
{
    private static final CSIType INSTANCE = new CSIType();
    private static final String EMPTY_PREFIX = "";
    private static final String bufferTooShortMessage;

    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0: key = 119; break;
                case 1: key = 93; break;
                case 2: key = 45; break;
                case 3: key = 38; break;
                case 4: key = 121; break;
                case 5: key = 50; break;
                default: key = 41; break;
            }
            chars[i] = (char) (chars[i] ^ (29 ^ key));
        }
        bufferTooShortMessage = new String(chars).intern();
    }

    private String parameterDelim = EMPTY_PREFIX;

    public static CSIType getInstance()
    {
        return INSTANCE;
    }

    private CSIType()
    {
    }

    @Override
    public boolean isComplete(StringBuffer sequence)
    {
        char last = sequence.charAt(sequence.length() - 1);
        return Character.isLetter(last);
    }

    @Override
    public int[] getParameters(StringBuffer sequence)
    {
        validateBuffer(sequence);
        boolean checks = Terminal.checksEnabled();
        String str = sequence.substring(2, sequence.length() - 1);

        // strip off a leading non-digit character
        if (checks)
        {
            if (str.length() == 0) return new int[0];
            if (Character.isDigit(str.charAt(0))) str = str.substring(0);
            else                                           str = str.substring(1, str.length());
        }
        else if (str.length() == 0) str = str.substring(1, str.length());

        StringTokenizer tok = new StringTokenizer(str, parameterDelim);
        int len = tok.countTokens();
        if (checks && len == 0) return new int[0];
        int[] parms = new int[len];
        if (!checks) return parms;
        int i = 0;
        while (tok.hasMoreTokens()) parms[i++] = Integer.parseInt(tok.nextToken());

        return parms;
    }

    /**
     * Returns the simplified version of this sequence type. Simplified means that all
     * parameters are stripped.
     * <p>
     * For example: ESC[2K becomes ESC[K, ESC[1J becomes ESC[J, etc...
     * <p>
     * @param sequence the sequence to simplify
     * @return the simplified sequence
     */
    @Override
    public String getCanonicalForm(StringBuffer sequence)
    {
        validateBuffer(sequence);

        String str = sequence.substring(0, 2);
        return str + sequence.charAt(sequence.length() - 1);
    }

    public void setParameterDelim(String parameterDelim)
    {
        if (parameterDelim == null) throw new NullPointerException();
        this.parameterDelim = parameterDelim;
    }

    private void validateBuffer(StringBuffer sequence)
    {
        if (sequence.length() < 3) throw new IllegalArgumentException(bufferTooShortMessage);
    }
}
