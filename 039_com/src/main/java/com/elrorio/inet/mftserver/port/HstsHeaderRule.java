package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

public class HstsHeaderRule extends Rule {

    private final StrictTransportSecurityPolicy policy;

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = decodeAll(decoded, 0, "", 8, 91);
        decodeAll(decoded, count, "", 25, 20);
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
                return 35;
            case 1:
                return 23;
            case 2:
                return 103;
            case 3:
                return 62;
            case 4:
                return 74;
            case 5:
                return 32;
            default:
                return 51;
        }
    }

    public HstsHeaderRule(StrictTransportSecurityPolicy policy) {
        this.policy = policy;
        setHandling(false);
        setTerminating(false);
    }

    @Override
    public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (policy != null && request.isSecure()) {
            setHstsHeader(policy, response);
            return target;
        }
        return null;
    }

    private void setHstsHeader(StrictTransportSecurityPolicy policy, HttpServletResponse response) throws IOException {
        String value = strings[0]+ policy.getMaxAgeSeconds();
        if (policy.isIncludeSubDomains()) { value += strings[1]; }
        if (policy.isPreload()) { value += strings[3]; }
        response.setHeader(strings[2], value);
    }
}
