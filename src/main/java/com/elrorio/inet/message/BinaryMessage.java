package com.elrorio.inet.message;

/**
 * Message carrying a raw byte payload.
 */
public class BinaryMessage extends Message2<MessageVisitor> {

    //~ Instance fields ------------------------------------------------------------------------------------------------

    public final byte[] payload;

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String label = decode("");

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public BinaryMessage(int code, byte[] payload) {
        super(code);
        this.payload = payload;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public void accept(MessageVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return label + payload.length + '}';
    }

    // decodes the obfuscated text constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 103;
                    break;
                case 4:
                    key = 29;
                    break;
                case 5:
                    key = 52;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (51 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
