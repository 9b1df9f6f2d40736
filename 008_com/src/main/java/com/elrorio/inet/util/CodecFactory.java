package com.elrorio.inet.util;

public class CodecFactory
{
	private static final String[] encodingNames =
	    {
	        DEBUG(DEBUG("")),
	        DEBUG(DEBUG("")),
	        DEBUG(DEBUG("")
	    )};

    private static String DEBUG(char[] chars) {
        for(int i = 0, p = chars.length; p > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static char[] DEBUG(String string) {
        char[] ch = string.toCharArray();
        if (ch.length < 2) ch[0] ^= 0x6a;
        return ch;
    }

	private CodecFactory() {}

	public static Codec getCodec(String reference)
	{
	    if (reference == null) return null;
	    reference = reference.toLowerCase();
	    Codec codec = null;
	    if (reference.equals(encodingNames[0]))
	        codec = new Base64();
        else if (reference.equals(encodingNames[2]))
            codec = new QuotedPrintable();
        else if (reference.equals(encodingNames[1]))
            codec = new Uuencode();
        else if (reference.equals("")) //$NON-NLS-1$
            codec = new Base64();
        else if (reference.equals("")) //$NON-NLS-1$
            codec = new QuotedPrintable();
        return codec;
	}
}
