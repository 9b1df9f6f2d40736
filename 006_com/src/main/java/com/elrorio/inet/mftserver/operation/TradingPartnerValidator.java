package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartner.AftpData;
import com.elrorio.inet.mft.TradingPartner.Protocol;
import com.elrorio.inet.mft.TradingPartner.ProxyData;
import com.elrorio.util.Strings;

import java.util.Arrays;

public class TradingPartnerValidator {

    private static final int MAX_LENGTH = 256;
    private static final String DEFAULT_PATTERN;
    private static final String[] PATTERNS;

    // decodes the validation patterns
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u00f5';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (111 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        PATTERNS = decoded;
        DEFAULT_PATTERN = PATTERNS[1];
    }

    public static boolean isValidPartner(TradingPartner partner) {
        return isValidName(partner.getName())
                && isValidProtocol(partner.getProtocol())
                && isValidProxyData(partner.getProxyData(), partner.getProtocol())
                && isValidDomain(partner.getDomain())
                && isValidCompany(partner.getCompany())
                && isValidAftpData(partner.getAftpData());
    }

    public static boolean isValidName(String name) {
        return name != null && name.length() <= MAX_LENGTH && name.matches(DEFAULT_PATTERN);
    }

    private static boolean isValidProtocol(Protocol protocol) {
        return protocol != null;
    }

    private static boolean isValidDomain(String domain) {
        return !Strings.isNotEmpty(domain) || (domain.length() <= MAX_LENGTH && domain.matches(DEFAULT_PATTERN));
    }

    private static boolean isValidCompany(String company) {
        return !Strings.isNotEmpty(company) || (company.length() <= MAX_LENGTH && company.matches(PATTERNS[0]));
    }

    private static boolean isValidProxyData(ProxyData data, Protocol protocol) {
        if (data == null) return true;
        if (data.getType() != null && data.getDescriptor() != null) {
            switch (protocol) {
                case HTTP:
                case HTTPS:
                case SSH2_HTTP:
                case SSH2_HTTPS:
                case SSH2_NATIVE:
                    return isProxyTypeAllowed(data.getType(), ProxyData.Type.HTTP);
                default:
                    return isProxyTypeAllowed(data.getType(), ProxyData.Type.values());
            }
        }

        return false;
    }

    private static boolean isProxyTypeAllowed(ProxyData.Type type, ProxyData.Type... types) {
        return type != null
                && types != null
                && Arrays.stream(types)
                .anyMatch(t -> t == type);
    }

    public static boolean isValidAftpData(AftpData data) {
        return (data == null) || (data.getDownloadRate() >= 0 && data.getUploadRate() >= 0);
    }

    private TradingPartnerValidator() {
        //noop
    }

}
