package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

/**
 * Adds strict transport security header to responses
 * for secure requests.
 */
public class StrictTransportSecurityRule extends Rule {

    private static final String[] STRINGS;

    // Strings are stored encoded and decoded once at class initialization.
    static {
        String[] strings = new String[4];
        int count = unpack("", '\u0019', 111, strings, 0);
        unpack("", '\t', 56, strings, count);
        STRINGS = strings;
    }

    private final StrictTransportSecurityPolicy policy;

    public StrictTransportSecurityRule(StrictTransportSecurityPolicy policy) {
        this.policy = policy;

        setHandling(false);
        setTerminating(false);
    }

    @Override
    public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (policy == null) {
            return null;
        }

        if (!request.isSecure()) {
            return null;
        }
        addHstsHeader(policy, response);

        return target;
    }

    private void addHstsHeader(StrictTransportSecurityPolicy policy, HttpServletResponse response) throws IOException {
        String value = STRINGS[3] + policy.getMaxAgeSeconds();
        if (policy.isIncludeSubDomains()) {
            value += STRINGS[1];
        }
        if (policy.isPreload()) {
            value += STRINGS[2];
        }
        response.setHeader(STRINGS[0], value);
    }

    /**
     * Splits packed text into length-prefixed parts and decodes each part into the target array.
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    private static String decode(String text, int key) {
        int[] masks = {43, 14, 41, 83, 116, 2, 46};
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
