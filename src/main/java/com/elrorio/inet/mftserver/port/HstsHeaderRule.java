package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

public class HstsHeaderRule extends Rule {

    private static final String[] strings;

    static {
        String[] table = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int seed = 34;
        boolean secondPart = false;
        int position = -1;
        // Each chunk is followed by the length of the next one.
        while (true) {
            position++;
            table[count++] = decode(packed.substring(position, position + chunkLength), seed);
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 25;
            seed = 79;
            position = -1;
            secondPart = true;
        }
        strings = table;
    }



    public HstsHeaderRule(StrictTransportSecurityPolicy policy) {
        this.policy = policy;
        setHandling(false);
        setTerminating(false);
    }



    @Override public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String result = null;
        boolean applied = policy != null && request.isSecure();

        if (applied) {
            writeHeader(policy, response);
            result = target;
        }
        return result;
    }



    private void writeHeader(StrictTransportSecurityPolicy policy, HttpServletResponse response) throws IOException {
        StringBuilder sb = new StringBuilder();

        sb.append(strings[0]).append(policy.getMaxAgeSeconds());

        if (policy.isIncludeSubDomains()) sb.append(strings[1]);
        if (policy.isPreload()) sb.append(strings[3]);

        response.setHeader(strings[2], sb.toString());
    }



    // Reverses the XOR encoding of one chunk of the packed string table.
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 101;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }



    private final StrictTransportSecurityPolicy policy;

}
