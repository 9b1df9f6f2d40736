package com.elrorio.inet.message;

public class DataMessage extends Message2<DataVisitor> {

    public final byte[] payload;
    private static final String label;

    static {
        // Decodes the label used by toString()
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int code;
            switch (i % 7) {
                case 0:
                    code = 101;
                    break;
                case 1:
                    code = 98;
                    break;
                case 2:
                    code = 18;
                    break;
                case 3:
                    code = 86;
                    break;
                case 4:
                    code = 20;
                    break;
                case 5:
                    code = 43;
                    break;
                default:
                    code = 90;
            }

            chars[i] = (char) (chars[i] ^ (5 ^ code));
        }
        label = new String(chars).intern();
    }

    public DataMessage(int type, byte[] payload) {
        super(type);
        this.payload = payload;
    }

    @Override
    public void accept(DataVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(label)
                .append(payload.length)
                .append('}').toString();
    }
}
