package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * Event carrying binary data for a target.
 */
public class DataEvent extends CommandBaseAlias {
//----------------------------------------------------------------------------
// Constants.
//----------------------------------------------------------------------------

    /**
     * Names.
     */
    private static final String[] labels = { decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };

//----------------------------------------------------------------------------
// Instance fields.
//----------------------------------------------------------------------------

    private final byte[] data;
    private final FileAttributes target;

//----------------------------------------------------------------------------
// Constructors.
//----------------------------------------------------------------------------

    public DataEvent(Connection2 connection, long id, byte[] data, FileAttributes target) {
        super(connection, id);
        Assert.notNull(data);
        this.data = data;
        Assert.notNull(target);
        this.target = target;
    }

    /**
     * Construct with specified text.
     */
    public DataEvent(Connection2 connection, String data, FileAttributes target) {
        this(connection, nextId(connection), StringTools.encode(data, labels[0]), target);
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
        return StringTools.decode(data, labels[0]);
    }

    /**
     * Returns the target.
     */
    public FileAttributes getTarget() {
        return target;
    }

//----------------------------------------------------------------------------
// Event Interface.
//----------------------------------------------------------------------------

    /**
     * @see Event2#getName()
     */
    @Override
    public String getName() {
        return labels[1];
    }

    /**
     * @see Event2#getParametersString()
     */
    @Override
    public String getParametersString() {
        return labels[4] + id + labels[3] + getText() + labels[2] + target + "";
    }

    /**
     * @see Event2#accept(com.elrorio.util.event.EventHandler)
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((DataEventHandler) eventHandler).handle(this);
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 117;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 50;
                    break;
                case 1:
                    xor = 99;
                    break;
                case 2:
                    xor = 4;
                    break;
                case 3:
                    xor = 46;
                    break;
                default:
                    xor = 117;
                    break;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
