/*
 * Message for a range, given as start row, start column and count, which goes to a
 * RangeMessageHandler. The short constructor passes 0 for both id and seq. toString puts the base
 * class's text after the range fields.
 */
package com.elrorio.inet;

public class RangeMessage2 extends HandlerSetBase<RangeMessageHandler> {
    public final int startRow;
    public final int startColumn;
    public final int count;

    public RangeMessage2(int id, int seq, int startRow, int startColumn, int count) {
        super(id, seq);
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.count = count;
    }

    /**
     * For example, RangeMessage2(3, 4, 10) sets the same fields as RangeMessage2(0, 0, 3, 4, 10).
     */
    public RangeMessage2(int startRow, int startColumn, int count) {
        this(0, 0, startRow, startColumn, count);
    }

    @Override
    public void handle(RangeMessageHandler h) {
        h.handle(this);
    }

    @Override
    public String toString() {
        // The text pieces are taken in the order 3, 0, 2, 1, not in array order, so changing the
        // array means changing this line as well.
        return s[3] + startRow + s[0] + startColumn + s[2] + count + s[1] + super.toString();
    }

    private static final String[] s = new String[]{
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars(""))
    };

    private static char[] toKeyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x78;
        }
        return cs;
    }

    /**
     * Each character is XORed with a five-value key picked by index modulo 5, and the result is
     * interned, so equal inputs give the same String instance.
     */
    private static String decodeToString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (
                            (i % 5 == 0)
                                    ? 0x4a
                                    : (i % 5 == 1)
                                    ? 0x45
                                    : (i % 5 == 2)
                                    ? 0x18
                                    : (i % 5 == 3) ? 0x7e : 0x78);
        }
        return new String(cs).intern();
    }
}
