package com.elrorio.inet.frame;

public class LongFrame extends Packet<LongFrameVisitor> {

    public final long position;

    private static final String[] parts;

    // decodes the string constants
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 12;
        int key = 45;
        int offset = -1;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; chars.length > index; index++) {
                char c = chars[index];
                switch (index % 7) {
                    case 0:
                        c = (char) (c ^ key ^ 0x41);
                        break;
                    case 1:
                        c = (char) (c ^ key ^ 0x04);
                        break;
                    case 2:
                        c = (char) (c ^ key ^ 0x34);
                        break;
                    case 3:
                        c = (char) (c ^ key ^ 0x43);
                        break;
                    case 4:
                        c = (char) (c ^ key ^ 0x25);
                        break;
                    case 5:
                        c = (char) (c ^ key ^ 0x76);
                        break;
                    default:
                        c = (char) (c ^ key ^ 0x47);
                }
                chars[index] = c;
            }
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = 21;
            key = 118;
            offset = -1;
        }
        parts = decoded;
    }

    public LongFrame(int id, long position) {
        super(id);
        this.position = position;
    }

    @Override
    public String toString() {
        return parts[3] +
                id +
                parts[1] +
                flags +
                parts[2] +
                sequence +
                parts[0] +
                position +
                '}';
    }

    @Override
    public void accept(LongFrameVisitor visitor) {
        visitor.visit(this);
    }
}
