package com.elrorio.inet;

public class HandshakeConfigurer {

    private static final String[] strings;

    static {
        // decodes two packed texts in turn; each part after the first is preceded by its length
        String[] texts = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u0002';
        int position = -1;
        int base = 36;
        boolean lastPart = false;
        int[] keys = {27, 111, 44, 2, 44, 61, 49};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (base ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                strings = texts;
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0005';
            position = -1;
            base = 103;
            lastPart = true;
        }
    }

    public static ListenerRegistry configureHandlers(ListenerRegistry registry, Object logger) {
        registry.addAll(new NamedHandler[]{new NamedHandler(strings[3], new ContextHandler2(logger))});
        registry.add(new NamedHandler(strings[1], new ProxyHandler(logger)));
        registry.add(new NamedHandler(strings[0], new SessionHandler4(logger)));
        registry.add(new NamedHandler(strings[2], new SessionHandler4(logger)));
        return registry;
    }

    private HandshakeConfigurer() {
    }
}
