package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

public class ThemeUrlHelper {

    private static final String themeFormat;
    private static final String urlFormat;
    private static final String themeSuffix;
    private static final String charset;

    public static boolean enabled;

    static {
        themeFormat = decodeString(decodeChars(""));
        themeSuffix = decodeString(decodeChars(""));
        charset = decodeString(decodeChars(""));
        urlFormat = decodeString(decodeChars(""));
    }

    public static String formatUrl(String name, String version) {
        return String.format(urlFormat, name, version);
    }

    public String themeUrl(String prefix, WebTheme theme) {
        return formatUrl(encode(prefix), encode(theme.getName()));
    }

    public String themeHtml(WebTheme theme, HttpServletRequest request) {
        return String.format(themeFormat, themeUrl(getThemeName(request), theme), themeSuffix);
    }

    public boolean isThemeRequest(WebTheme theme, HttpServletRequest request) {
        UrlPathHelper pathHelper = new UrlPathHelper(request);
        String pathWithinApplication = pathHelper.getRequestUri();
        return themeHtml(theme, request).equals(pathWithinApplication);
    }

    public String getThemeName(HttpServletRequest request) {
        Pair<String, String> parts = parseThemePath(request);
        return parts != null ? parts.first : null;
    }

    public String getThemeId(HttpServletRequest request) {
        Pair<String, String> parts = parseThemePath(request);
        return parts != null ? parts.second : null;
    }

    private Pair<String, String> parseThemePath(HttpServletRequest request) {
        UrlPathHelper pathHelper = new UrlPathHelper(request);
        String pathWithinApplication = pathHelper.getPathWithinApplication();
        pathWithinApplication = decode(pathWithinApplication);
        String[] fragments = StringTools.split(pathWithinApplication, "", false);
        if (fragments.length >= 3) {
            String themeName = fragments[1];
            String themeVersion = fragments[2];
            return new Pair<String, String>(themeName, themeVersion);
        }
        return null;
    }

    private String encode(String stringx) {
        try {
            return URLEncoder.encode(stringx, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decode(String stringx) {
        try {
            return URLDecoder.decode(stringx, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decodeString(char[] inputChars) {
        for (int i = 0; i < inputChars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 86;
                    break;
                case 1:
                    k = 46;
                    break;
                case 2:
                    k = 94;
                    break;
                case 3:
                    k = 36;
                    break;
                default:
                    k = 112;
                    break;
            }
            inputChars[i] = (char) (inputChars[i] ^ k);
        }
        return new String(inputChars).intern();
    }

    private static char[] decodeChars(String inputString) {
        char[] inputChars = inputString.toCharArray();
        if (inputChars.length < 2)
            inputChars[0] ^= 0x70;
        return inputChars;
    }
    
}
