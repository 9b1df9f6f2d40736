package com.elrorio.inet.packet;

/**
 * Represents a payload datagram.
 */
public class Payload extends Datagram<PayloadVisitor> {

    /**
     * The data.
     */
    public final byte[] data;

    private static final String prefix;

    // Decodes the string constant.
    static {
        prefix = decode("", 117);
    }

    /**
     * Constructs an instance with the specified properties.
     *
     * @param id the id
     * @param data the data
     */
    public Payload(int id, byte[] data) {
        super(id);
        this.data = data;
    }


    /**
     * Passes this datagram to the <code>visit</code> method of the given visitor.
     *
     */
    @Override
    public void accept(PayloadVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return Payload.prefix + data.length + '}';
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
