package com.elrorio.inet;

public class TimedMessage extends AbstractEndpoint<TimedMessageHandler> {

    public final long offset;
    private static final String[] maskedStrings = { decode(toChars("")),
        decode(toChars(""))   };

    public TimedMessage(int id, long offset) {
        super(id);
        this.offset = offset;
    }

    @Override
    public void handle(TimedMessageHandler handler) {
        handler.handle(this);
    }

    @Override
    public String toString() {
        return maskedStrings[0] + offset + maskedStrings[1] + super.toString();
    }

    private static char[] toChars(String s) {
        char[] array = s.toCharArray();
        if(array.length < 2) {
            array[0] ^= ' ';
        }
        return array;
    }

    // XOR-decodes an obfuscated string with a five-byte key
    private static String decode(char[] array) {
        for (int i = 0; i < array.length; i++) {
            int val = 0;
            switch(i % 5) {
                case 0:
                    val = 8;
                    break;
                case 1:
                    val = 86;
                    break;
                case 2:
                    val = 68;
                    break;
                case 3:
                    val = 77;
                    break;
                default:
                    val = 32;
                    break;
            }
            array[i] ^= val;
        }
        return new String(array).intern();
    }
}
