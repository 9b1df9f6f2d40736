/*
 * Carries a block of data for one channel, with an offset and a length, as an endpoint message
 * that goes to an UpdateListener. handle passes the message itself to onUpdate. toString joins the
 * fields with text pieces that are built once, when the class loads.
 */
package com.elrorio.inet;

public class DataMessage extends AbstractEndpoint<UpdateListener> {
    public final int channel;
    public final int offset;
    /**
     * length is stored as given, and the constructor does not check it against data.length or
     * check that offset plus length fits inside data.
     */
    public final int length;
    public final byte[] data;

    public DataMessage(int id, int channel, int offset, int length, byte[] data) {
        super(id);
        this.channel = channel;
        this.offset = offset;
        this.length = length;
        this.data = data;
    }

    @Override
    public void handle(UpdateListener listener) {
        listener.onUpdate(this);
    }

    @Override
    public String toString() {
        return s[2] + channel + s[4] + offset + s[0] + length + s[1] + data.length + s[3] + super.toString();
    }

    private static final String[] s = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6d;
        }
        return cs;
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, so the key repeats every
     * five characters, and the result is then interned.
     */
    private static String decode(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (
                    (i % 5 == 0) ? 0x1a :
                    (i % 5 == 1) ? 0x62 :
                    (i % 5 == 2) ? 0x40 :
                    (i % 5 == 3) ? 0x4d :
                    0x6d);
        }
        return new String(cs).intern();
    }
}
