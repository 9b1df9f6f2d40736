package com.elrorio.inet;

public class BinaryPacket extends Route<BinaryPacketVisitor> {

    public int sequence;
    public final int type;
    public final boolean urgent;
    public final int flags;
    public final byte[] payload;

    private static final String[] maskedStrings = { decodeToString( toKeyChars("")),
        decodeToString(toKeyChars("")), decodeToString(toKeyChars("")),
        decodeToString(toKeyChars("")), decodeToString(toKeyChars("")),
        decodeToString(toKeyChars("")) };

    public BinaryPacket(int sourceId, int targetId, int sequence, int type, boolean urgent, int flags, byte[] payload) {
        super(sourceId, targetId);
        this.sequence = sequence;
        this.type = type;
        this.urgent = urgent;
        this.flags = flags;
        this.payload = payload;
    }

    public BinaryPacket(int sequence, int type, boolean urgent, int flags, byte[] payload) {
        this(0, 0, sequence, type, urgent, flags, payload);
    }

    @Override
    public void process(BinaryPacketVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return maskedStrings[4] + sequence + maskedStrings[2] + type + maskedStrings[0] + urgent
            + maskedStrings[5] + flags + maskedStrings[1] + payload.length + maskedStrings[3] + super.toString();
    }

    private static char[] toKeyChars(String s) {
        char[] array = s.toCharArray();
        if(array.length < 2) {
            array[0] ^= '#';
        }
        return array;
    }

    // XOR-decodes an obfuscated string with a five-byte key
    private static String decodeToString(char[] array) {
        for (int i = 0; i < array.length; i++) {
            int val = 0;
            switch(i % 5) {
                case 0:
                    val = 108;
                    break;
                case 1:
                    val = 24;
                    break;
                case 2:
                    val = 48;
                    break;
                case 3:
                    val = 76;
                    break;
                default:
                    val = 35;
                    break;
            }
            array[i] ^= val;
        }
        return new String(array).intern();
    }
}
