package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class RangeCommand extends AbstractDataRequest
{
    public static final String LABEL = decrypt(toChars(""));
    public static final byte[] LABEL_BYTES = StringTools.encode(RangeCommand.LABEL, decrypt(toChars("")));

    /**
     * Creates the command.
     *
     * @param conn the connection
     * @param id the id
     * @param start the start
     * @param size the size
     */
    public RangeCommand(Session conn, long id, long start, long size)
    {
        super(conn, LABEL_BYTES, id, start, size);
    }


    protected void accept(EventHandler handler)
    {
        ((RangeCommandHandler)handler).handle(this);
    }

    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length<2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    /* restores an obfuscated string constant */
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
