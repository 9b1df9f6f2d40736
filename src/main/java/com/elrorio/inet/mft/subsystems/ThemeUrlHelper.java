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

public class ThemeUrlHelper {

    private static final String PATH_FORMAT = d("");
    private static final String BASE_FORMAT = d("");
    private static final String SUFFIX = d("");
    private static final String CHARSET = d("");

    public static boolean enabled;

    public static String buildPath(String vpid, String name) {
        return String.format(PATH_FORMAT, vpid, name);
    }

    public static String buildFullPath(String vpid, String name) {
        return String.format(BASE_FORMAT, buildPath(vpid, name), SUFFIX);
    }

    public static String buildThemePath(String ctx, WebTheme theme) {
        return String.format(BASE_FORMAT, buildPath(ctx, theme.getName()), SUFFIX);
    }

    public String buildEncodedPath(String vpid, WebTheme theme) {
        return buildPath(encode(vpid), encode(theme.getName()));
    }

    public boolean isThemeRequest(WebTheme theme, HttpServletRequest request) {
        String requestPath = new UrlPathHelper(request).getRequestUri();
        String key = getThemeName(request);
        if (theme != null && key != null) {
            return buildFullPath(key, theme.getName()).equals(requestPath);
        }
        return false;
    }

    public String getThemeName(HttpServletRequest request) {
        Pair<String, String> pair = parseRequest(request);
        return pair != null ? pair.first : null;
    }

    public String getThemeKey(HttpServletRequest request) {
        Pair<String, String> pair = parseRequest(request);
        return pair != null ? pair.second : null;
    }

    private Pair<String, String> parseRequest(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        Pair<String, String> pair = parsePath(helper.getRequestUri());
        if (pair == null && WebTools.isForwardRequest(request)) {
            pair = parsePath(helper.getOriginatingRequestUri());
        }
        return pair;
    }

    private Pair<String, String> parsePath(String path) {
        String[] tokens = StringTools.split(decode(path), "", false);
        if (tokens.length >= 3) {
            String vpid = tokens[1];
            String name = tokens[2];
            return new Pair<String, String>(vpid, name);
        }
        return null;
    }

    private String encode(String value) {
        try {
            return URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private String decode(String value) {
        try {
            return URLDecoder.decode(value, CHARSET);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x78);

        }
        return chars;
    }

    private static String decodeString(char[] hints) {
        char[] chars = hints;
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static String d(String s) {
        return decodeString(decodeChars(s));
    }

}
