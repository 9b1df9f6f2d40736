package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

public class StrictTransportSecurityRule extends Rule {

    private static final String[] hstsStrings = createHstsStrings();
    private final StrictTransportSecurityPolicy policy;

    public StrictTransportSecurityRule(StrictTransportSecurityPolicy policy) {
        this.policy = policy;
        setHandling(false);
        setTerminating(false);
    }

    @Override
    public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (policy != null && request.isSecure()) {
            writeHeader(policy, response);
            return target;
        }
        return null;
    }

    private void writeHeader(StrictTransportSecurityPolicy policy, HttpServletResponse response) throws IOException {
        String header = hstsStrings[2] + policy.getMaxAgeSeconds();
        if (policy.isIncludeSubDomains()) {
            header += hstsStrings[0];
        }
        if (policy.isPreload()) {
            header += hstsStrings[3];
        }
        response.setHeader(hstsStrings[1], header);
    }

    // decodes the packed header string table
    private static String[] createHstsStrings() {
        String[] s = new String[4];

        int idx = unpack("", '\u0013', 92, s, 0);
        unpack("", '\b', 26, s, idx);

        return s;
    }

    // splits a packed string into length-prefixed segments and decodes each one into the target
    private static int unpack(String packed, int firstLength, int key, String[] target, int idx) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[idx++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return idx;
            }
            length = packed.charAt(pos);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
