package com.elrorio.util;

import java.util.Map;

public class Placeholders {

    public static String format(String pattern, char openChar, char closeChar, Map<String, String> map) {
        return expand(pattern, new TextPlaceholderHandler(openChar), new MapPlaceholderHandler(openChar, closeChar, map));
    }

    public static String format(String pattern, char openChar, char closeChar, Object[] args) {
        return expand(pattern, new TextPlaceholderHandler(openChar), new ArrayPlaceholderHandler(openChar, closeChar, args));
    }

    public static String format(String pattern, Object... args) {
        return format(pattern, '{', '}', args);
    }

    public static String format(String pattern, Map<String, String> map) {
        return format(pattern, '{', '}', map);
    }

    public static String expand(String pattern, PlaceholderState textHandler, PlaceholderState placeholderHandler) {
        textHandler.setNext(placeholderHandler);
        placeholderHandler.setNext(textHandler);

        PlaceholderState current = textHandler;
        StringBuffer buf = new StringBuffer();
        final int l = pattern.length();
        for (int i = 0; i < l; i++) {
            char ch = pattern.charAt(i);
            current = current.accept(ch, buf);
        }

        return buf.toString();
    }

    private Placeholders() {
    }

}
