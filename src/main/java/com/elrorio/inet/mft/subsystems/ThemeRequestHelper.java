package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

public class ThemeRequestHelper {

    private static final String formatPattern = decode(toChars(""));
    private static final String formatPatternWithSuffix = decode(toChars(""));
    private static final String cookieSuffix = decode(toChars(""));
    private static final String charset = decode(toChars(""));

    public static String formatPair(String first, String second) {
        return String.format(formatPattern, first, second);
    }

    public static String formatWithSuffix(String first, String second) {
        return String.format(formatPatternWithSuffix, formatPair(first, second), cookieSuffix);
    }

    public static String formatForTheme(String resource, WebTheme theme) {
        return String.format(formatPatternWithSuffix, formatPair(resource, theme.getName()), cookieSuffix);
    }

    public String encodeForTheme(String resource, WebTheme theme) {
        return formatPair(urlEncode(resource), urlEncode(theme.getName()));
    }

    public boolean isThemeRequest(WebTheme currentTheme, HttpServletRequest request) {
        String uri = new UrlPathHelper(request).getRequestUri();
        String resource = getFirstPart(request);
        return currentTheme != null && resource != null && formatWithSuffix(resource, currentTheme.getName()).equals(uri);
    }

    public String getFirstPart(HttpServletRequest request) {
        Pair<String, String> pair = parseRequest(request);
        return pair != null ? pair.first : null;
    }

    public String getSecondPart(HttpServletRequest request) {
        Pair<String, String> pair = parseRequest(request);
        return pair != null ? pair.second : null;
    }

    private Pair<String, String> parseRequest(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        Pair<String, String> pair = parseUri(helper.getRequestUri());
        if (pair == null && WebTools.isForwardRequest(request)) {
            pair = parseUri(helper.getOriginatingRequestUri());
        }
        return pair;
    }

    private Pair<String, String> parseUri(String uri) {
        String[] parts = StringTools.split(urlDecode(uri), "", false);
        if (parts.length >= 3) {
            String first = parts[1];
            String second = parts[2];
            return new Pair<String, String>(first, second);
        }
        return null;
    }

    private String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String urlDecode(String str) {
        try {
            return URLDecoder.decode(str, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int sequence;

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 14;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
