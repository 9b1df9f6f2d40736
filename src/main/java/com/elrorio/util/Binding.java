package com.elrorio.util;

public class Binding {

    public final Element2 key;
    public final Class type;
    public final Element2 handler;

    public Binding(Element2 key, Class type, Element2 handler) {
        this.key = key;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public String toString() {
        MessageProcessor.getParameterCache();
        StringBuilder source = new StringBuilder().append(labels[1]).append(key);
        String[] labels = Binding.labels;
        String build = source.append(labels[2]).append(type).append(labels[0]).append(handler).append('}').toString();
        if (Parameters.getCache() != null) {
            MessageProcessor.setParameterCache(new Parameters[4]);
        }
        return build;
    }

    private static final String[] labels;

    // decodes the labels used by toString
    static {
        String[] translation = new String[3];
        int o = 0;
        String encoded = "";
        int length = encoded.length();
        char charCount = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] field = encoded.substring(offset, offset + charCount).toCharArray();
            int i = 0, charsCount = field.length, shift = 2;
            do {
                field[i] ^= shift ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 102 : 54 : 37 : 3 : 27 : 124 : 127);
                i++;
            } while (charsCount > i);
            translation[o++] = new String(field).intern();
            if ((offset += charCount) < length) {
                charCount = encoded.charAt(offset);
                continue;
            }
            labels = translation;
            break;
        }
    }

}
