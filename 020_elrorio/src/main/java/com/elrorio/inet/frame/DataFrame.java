package com.elrorio.inet.frame;

public class DataFrame extends Packet<DataFrameVisitor> {

    public final byte[] payload;

    private static final String prefix;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; chars.length > index; index++) {
            char c = chars[index];
            switch (index % 7) {
                case 0:
                    c = (char) (c ^ 0x0E ^ 0x65);
                    break;
                case 1:
                    c = (char) (c ^ 0x0E ^ 0x0A);
                    break;
                case 2:
                    c = (char) (c ^ 0x0E ^ 0x38);
                    break;
                case 3:
                    c = (char) (c ^ 0x0E ^ 0x0A);
                    break;
                case 4:
                    c = (char) (c ^ 0x0E ^ 0x23);
                    break;
                case 5:
                    c = (char) (c ^ 0x0E ^ 0x65);
                    break;
                default:
                    c = (char) (c ^ 0x0E ^ 0x6C);
            }
            chars[index] = c;
        }
        prefix = new String(chars).intern();
    }

    public DataFrame(int id, byte[] payload) {
        super(id);
        this.payload = payload;
    }

    @Override
    public String toString() {
        return prefix + payload.length + '}';
    }

    @Override
    public void accept(DataFrameVisitor visitor) {
        visitor.visit(this);
    }
}
