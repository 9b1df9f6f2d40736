package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.StringUtils;

public class DomainValidator {

    private static final int MAX_NAME_LENGTH = 256;
    private static final int MAX_DESCRIPTION_LENGTH = 1024;
    private static final String[] patterns;
    private static final String defaultPattern;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\351';
        int offset = -1;
        // Each chunk is XOR-decoded with a rotating key
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= (char) ('X' ^ new char[]{'r', 'Y', 'H', 'O', 'h', '/', 'u'}[index % 7]);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        patterns = decoded;
        defaultPattern = decoded[1];
    }

    public static boolean isValid(DomainDescriptor domainDescriptor) {
        return domainDescriptor != null
                && isValidName(domainDescriptor.getName())
                && isValidDescription(domainDescriptor.getDescription());
    }

    public static boolean isValidName(String domainName) {
        return !(domainName == null || domainName.isEmpty())
                && !(MAX_NAME_LENGTH < domainName.length())
                && domainName.matches(patterns[0]);
    }

    private static boolean isValidDescription(String description) {
        return StringUtils.isNotBlank(description) ? description.length() <= MAX_DESCRIPTION_LENGTH : true;
    }

    private DomainValidator() {
    }
}
