package com.elrorio.inet;

public abstract class ScheduledSegment {
    
    public final int index;
    public final long timestamp;
    public final BinaryPacket segment;

    protected ScheduledSegment(int index, long timestamp, BinaryPacket segment) {
        this.index = index;
        this.timestamp = timestamp;
        this.segment = segment;
    }

    public abstract void execute();

    @Override
    public String toString(){
        return strings[2] + index + strings[1] + timestamp + strings[0] + segment + '}';
    }
    private static final String[] strings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    };

    // XOR-decodes the string constants.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 8;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 8;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
