package com.elrorio.inet;

public class DataMessage2 extends AbstractEndpoint<MessageListener> {

    public final byte[] payload;

    public DataMessage2(int connectionId, byte[] data) {
        super(connectionId);
        this.payload = data;
    }

    @Override
    public void accept(MessageListener v) {
        v.handle(this);
    }
    
    @Override
    public String toString() {
        return DataMessage2.ERROR_MESSAGES[0x0]+ this.payload.length +'}';
    }
    private static final String[] ERROR_MESSAGES = new String[]{
            decodeString(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x6d;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        int n = data.length;
        for (int i = 0; n > i; ++i) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 0x1f;
                    break;
                case 1:
                    data[i] ^= 0x37;
                    break;
                case 2:
                    data[i] ^= 0x54;
                    break;
                case 3:
                    data[i] ^= 0xb;
                    break;
                default:
                    data[i] ^= 0x6d;
            }
        }
        return new String(data).intern();
    }

}
