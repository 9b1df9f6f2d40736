package com.elrorio.inet;

public class DefaultTransferException extends TransferException {

    private static final long serialVersionUID = 4751091155634797096L;

    private static final String DEFAULT_MESSAGE;

    // the message is stored XOR-encoded
    static {
        char[] charArr = "".toCharArray();
        int keyIdx = 0;
        do {
            int xorByte;
            switch (keyIdx % 7) {
                case 0:
                    xorByte = 54;
                    break;
                case 1:
                    xorByte = 85;
                    break;
                case 2:
                    xorByte = 66;
                    break;
                case 3:
                    xorByte = 26;
                    break;
                case 4:
                    xorByte = 2;
                    break;
                case 5:
                    xorByte = 39;
                    break;
                default:
                    xorByte = 123;
                    break;
            }
            charArr[keyIdx] = (char) (charArr[keyIdx] ^ (99 ^ xorByte));
            keyIdx++;
        } while (keyIdx < charArr.length);

        DEFAULT_MESSAGE = new String(charArr).intern();
    }

    public DefaultTransferException() {
        super(DEFAULT_MESSAGE);
    }
}
