package com.elrorio.inet.as2.protocol.mime;

import java.io.IOException;
import java.util.Scanner;

public class ReportCodec {

    private static final String firstString;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = unpack("", '\u0002', 120, decoded, 0);
        unpack("", '!', 49, decoded, count);
        strings = decoded;
        firstString = strings[0];
    }

    public static ReportParameters parse(String as2ReportParametersString) throws IOException {
        try {
            String rfc822Lws = " ";
            ReportParameters reportParameters = new ReportParameters();
            Scanner scanner = new Scanner(as2ReportParametersString).useDelimiter(strings[1]);
            String lastParameterName = null;
            while (scanner.hasNext()) {
                String line = scanner.next();
                if (line.isEmpty()) {
                    return reportParameters;
                }
                if (line.startsWith(rfc822Lws) || !line.contains("")) {
                    String lastParameterValue = reportParameters.get(lastParameterName);
                    if (lastParameterValue != null) {
                        reportParameters.set(lastParameterName, lastParameterValue + line.trim());
                    }
                } else {
                    Scanner lineScanner = new Scanner(line).useDelimiter("");
                    lastParameterName = lineScanner.next().trim();
                    lineScanner.skip("");
                    String parameterValue = lineScanner.hasNext() ? lineScanner.nextLine().trim() : "";
                    reportParameters.add(lastParameterName, parameterValue);
                }
            }
            return reportParameters;
        } catch (Exception e) {
            throw new IOException(String.format(strings[2], as2ReportParametersString), e);
        }
    }

    public static String format(ReportParameters reportParameters) {
        StringBuilder s = new StringBuilder();
        for (String name : reportParameters) {
            for (String value : reportParameters.values(name)) s.append(formatLine(name, value));
        }
        return s.toString();
    }

    public static String formatLine(String name, String value) {
        return String.format(strings[3], name, value);
    }

    // Decodes length-prefixed entries whose chars are XOR-masked with the key and a rotating mask.
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int[] masks = {115, 9, 112, 72, 57, 88, 62};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private ReportCodec() {
    }

}
