package com.elrorio.inet.mft.subsystems.authentication;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.InputStream;
import java.util.Base64;
import java.util.Scanner;

public class ServiceConfigReader {

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = unpack("", '\u0006', 95, decoded, 0);
        unpack("", '\u0004', 93, decoded, count);
        strings = decoded;
    }

    public static AuthenticationConfig parse(InputStream in) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(in);
        int[] cleanerFences = AuthenticationSubsystemException.getCachedInts();
        ServiceToken token = ServiceConfigReader.parseToken(root.get(strings[1]).asText());
        byte[] decoded = Base64.getUrlDecoder().decode(token.payload);
        JsonNode claims = mapper.readTree(new ByteArrayInputStream(decoded));
        String firstClaim = null != claims.get(strings[3]) ? claims.get(strings[3]).asText() : null;
        String secondClaim = null != claims.get(strings[6]) ? claims.get(strings[6]).asText() : null;

        String selectedToken = null != claims.get(strings[4]) ? claims.get(strings[4]).asText() : null;
        String alternateToken = null != claims.get(strings[5]) ? claims.get(strings[5]).asText() : null;
        String fallbackToken = null != claims.get(strings[7]) ? claims.get(strings[7]).asText() : null;
        JsonNode tokenList = claims.get(strings[0]);
        String listedToken = (tokenList instanceof ArrayNode && !tokenList.isEmpty()) ? tokenList.get(0).textValue() : null;
        if (null == fallbackToken) {
            fallbackToken = listedToken;
        }

        if (null == selectedToken) {
            selectedToken = alternateToken;
            if (null == selectedToken) {
                selectedToken = fallbackToken;
            }
        }
        AuthenticationConfig result = new AuthenticationConfig(firstClaim, secondClaim, selectedToken, fallbackToken);

        if (cleanerFences != null) {
            Parameters.setMarkers(new int[2]);
        }

        return result;
    }

    public static ServiceToken parseToken(String str) {
        Scanner scanner = (new Scanner(str)).useDelimiter(strings[2]);
        String header = scanner.next();
        String payload = scanner.next();
        String signature = scanner.hasNext() ? scanner.next() : null;
        return new ServiceToken(header, payload, signature);
    }

    private ServiceConfigReader() {

    }

    // Strings are stored as length-prefixed runs, each char XOR-ed with the salt and a seven-step key
    private static int unpack(String packed, int length, int salt, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (salt ^ keyAt(j % 7)));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int keyAt(int step) {
        switch (step) {
            case 0:
                return 69;
            case 1:
                return 44;
            case 2:
                return 126;
            case 3:
                return 68;
            case 4:
                return 70;
            case 5:
                return 39;
            default:
                return 98;
        }
    }
}
