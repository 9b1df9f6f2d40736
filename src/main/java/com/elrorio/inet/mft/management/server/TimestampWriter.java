package com.elrorio.inet.mft.management.server;

public class TimestampWriter {

    /**
     * Turns the string into a char array; a one-character string gets its character XOR-ed with 13.
     */
    private static char[] scrambleChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 13);
        return chars;
    }

    /**
     * Decodes the characters with a five-step XOR key and returns the interned string.
     */
    private static String unscramble(char[] inputChars) {
        char[] buffer = inputChars;
        for (int i = 0, bufferLength = buffer.length; i < bufferLength; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] = (char) (buffer[i] ^ (char) 7);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ (char) 31);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ (char) 54);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ (char) 101);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ (char) 13);
            }
        }
        return new String(buffer).intern();
    }

    private static final String[] messages = {unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars(""))};

    public static void writeTimestamp(String[] args) throws Exception {
        try {
            new EncryptedLongDataFile(args[0], messages[0]).write(Long.valueOf(System.currentTimeMillis()));
        } catch (RuntimeException e) {
            System.out.println(messages[1] + TimestampWriter.class + messages[2]);
        }
    }
}
