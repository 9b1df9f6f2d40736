package com.elrorio.inet;

public class ProtocolRegistry {

    public static final MessageMapping[] commands;

    // The packed table holds length-prefixed encoded strings.
    static {
        String lPacked = "";
        String[] lStrings = new String[3];
        int lCount = 0;
        int lLength = 7;
        int lOffset = -1;
        while (true) {
            lOffset++;
            lStrings[lCount++] = decrypt(lPacked.substring(lOffset, lOffset + lLength).toCharArray());
            if ((lOffset += lLength) >= lPacked.length()) {
                break;
            }
            lLength = lPacked.charAt(lOffset);
        }
        commands = new MessageMapping[]{
            new MessageMapping(
                lStrings[1],
                NMessage.class),
            new MessageMapping(
                lStrings[0],
                OMessage.class),
            new MessageMapping(
                lStrings[2],
                HMessage.class),
        };
    }

    public static MessageFactory applyTo(MessageFactory pProtocol) {

        return pProtocol.register(commands);
    }

    private static String decrypt(char[] lBytes) {

        int lKey = 0x42;
        int lLength = lBytes.length;
        int index = 0;
        do {
            int value = lKey ^ lBytes[index];
            switch (index % 7) {
                case 0:
                    value ^= 0x28;
                    break;

                case 1:
                    value ^= 0x2a;
                    break;

                case 2:
                    value ^= 0xe;
                    break;

                case 3:
                    value ^= 0x30;
                    break;

                case 4:
                    value ^= 0x19;
                    break;

                case 5:
                    value ^= 0x6a;
                    break;

                default:
                    value ^= 0x65;
                    break;
            }
            lBytes[index] = (char) value;
            index++;
        } while (index < lLength);

        return new String(lBytes).intern();
    }

    private ProtocolRegistry() {}
}
