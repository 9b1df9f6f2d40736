package com.elrorio.util;

import java.util.Map;

public class StringInterpolator {

    public static String substitute(String s, char sbegin,
                                    char send, Map<String, String> params) {

        return render(s, new TextState(sbegin), new MapParameterState(sbegin, send, params));
    }

    public static String substitute(String s, char sbegin,
                                    char send, Object[] params) {

        return render(s, new TextState(sbegin), new ArrayParameterState(sbegin, send, params));
    }

    public static String substitute(String s, Object... params) {
        return substitute(s, '{', '}', params);
    }

    public static String substitute(String s, Map<String, String> params) {
        return substitute(s, '{', '}', params);
    }

    public static String render(String s, InterpolationState phas, InterpolationState param) {
        phas.setPeer(param);
        param.setPeer(phas);
        InterpolationState current = phas;

        StringBuffer buffer = new StringBuffer();
        for (int i = 0, len = s.length(); i < len;) {

            char ch = s.charAt(i ++);
            current = current.process(ch, buffer);
        }
        return buffer.toString();
    }

    private StringInterpolator() {
    }
}
