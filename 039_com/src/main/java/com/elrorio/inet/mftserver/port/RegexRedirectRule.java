package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

public class RegexRedirectRule extends Rule {

    private final WebConfiguration configuration;
    private final Pattern pattern;
    private final String replacement;
    private final String method;

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = decodeAll(decoded, 0, "", 8, 105);
        decodeAll(decoded, count, "", 10, 126);
        strings = decoded;
    }

    // Splits a packed string into length-prefixed segments and decodes each one
    private static int decodeAll(String[] target, int count, String packed, int firstLength, int seed) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            target[count++] = decode(packed.substring(offset, offset + length), seed);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // XORs each character with the seed and a rotating seven-value key
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index % 7)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 122;
            case 1:
                return 84;
            case 2:
                return 60;
            case 3:
                return 93;
            case 4:
                return 15;
            case 5:
                return 125;
            default:
                return 127;
        }
    }

    public static RegexRedirectRule create(WebConfiguration configuration) {

        return new RegexRedirectRule(
                configuration,
                strings[3],
                strings[1],
                strings[4]);
    }

    private RegexRedirectRule(WebConfiguration configuration, String pattern, String replacement, String method) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        this.pattern = Pattern.compile(pattern);
        this.replacement = replacement;
        this.method = method.toUpperCase(Locale.ENGLISH);
        setHandling(true);
        setTerminating(true);
    }

    @Override
    public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (method.equals(request.getMethod())) {
            Matcher matcher = pattern.matcher(target);
            if (matcher.matches() && !"".equals(request.getPathInfo())) {
                return rewriteAndRedirect(request, response, matcher);
            }
        }
        return null;
    }

    private String rewriteAndRedirect(HttpServletRequest request, HttpServletResponse response, Matcher matcher) throws IOException {
        String target = replacement;
        for (int i = 1; i <= matcher.groupCount(); ++i) {
            target = target.replaceAll(strings[2] + i, matcher.group(i));
        }
        sendRedirect(target, request, response);
        return target;
    }

    private void sendRedirect(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String location = RedirectUrlBuilder.buildUrl(configuration, target, request, request.isSecure());
        response.resetBuffer();
        response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
        response.setHeader(strings[0], response.encodeRedirectURL(location));
    }
}
