package com.elrorio.util;

public class HandlerBinding {

    public final Class type;
    public final MessageHandler handler;

    private static final String[] strings;

    /**
     * Constructs a HandlerBinding instance which associates a specific type with a corresponding message handler.
     *
     * @param type    The type of objects that this binding supports. Must not be null.
     * @param handler The message handler responsible for processing instances of the specified type. Must not be null.
     */
    public HandlerBinding(Class type, MessageHandler handler) {
        Preconditions.requireNonNull(type);
        this.type    = type;
        Preconditions.requireNonNull(handler);
        this.handler = handler;
    }

    /**
     * Returns a string representation of the HandlerBinding object. The string includes the type and handler
     * information in a formatted structure.
     *
     * @return A string representation of the HandlerBinding object, containing its type and handler.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[0])
                .append(type)
                .append(strings[1])
                .append(handler)
                .append('}')
                .toString();
    }

    // Decodes the string table used by toString().
    static {
        String[] table = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 19;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (21 ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = table;
    }
}
