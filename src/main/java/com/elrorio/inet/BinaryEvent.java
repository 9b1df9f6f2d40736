package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Base event carrying binary data and a flag.
 */
public abstract class BinaryEvent extends BaseRequest {
//----------------------------------------------------------------------------
// Constants.
//----------------------------------------------------------------------------

    private static final String[] labels = { decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };

//----------------------------------------------------------------------------
// Instance fields.
//----------------------------------------------------------------------------

    private final byte[] data;
    private final boolean flag;

//----------------------------------------------------------------------------
// Constructors.
//----------------------------------------------------------------------------

    protected BinaryEvent(Connection2 connection, byte[] data, boolean flag) {
        super(connection);
        Assert.notNull(data);
        this.data = data;
        this.flag = flag;
    }

//----------------------------------------------------------------------------
// Custom Interface.
//----------------------------------------------------------------------------

    /**
     * Returns raw data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns string data.
     */
    public String getText() {
        return StringTools.decode(data, labels[1]);
    }

    /**
     * Custom flag.
     */
    public boolean isFlag() {
        return flag;
    }

//----------------------------------------------------------------------------
// Event Interface.
//----------------------------------------------------------------------------

    /**
     * @see Event2#getName()
     */
    @Override
    public String getName() {
        return labels[0];
    }

    /**
     * @see Event2#getParametersString()
     */
    @Override
    public String getParametersString() {
        return labels[2] + id + labels[3] + getText() + labels[4] + flag;
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 46;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 110;
                    break;
                case 1:
                    xor = 29;
                    break;
                case 2:
                    xor = 40;
                    break;
                case 3:
                    xor = 104;
                    break;
                default:
                    xor = 46;
                    break;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
