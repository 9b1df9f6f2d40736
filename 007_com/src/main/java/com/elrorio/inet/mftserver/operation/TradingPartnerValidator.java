package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.StringSupport;

import java.util.Arrays;

public class TradingPartnerValidator {

    private static final int MAX_LENGTH = 256;
    private static final String namePattern;
    private static final String domainPattern;
    private static final String companyPattern;
    private static boolean initialized;
    private static final String[] patterns;

    static {
        String[] values = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setInitialized(false);
        char chunkLength = '\b';
        int pos = -1;
        int seed = 85;
        boolean secondPart = false;
        // two encoded blocks, each split into XOR-decoded chunks; the next chunk length follows each chunk
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 10;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = ')';
            pos = -1;
            seed = 76;
            secondPart = true;
        }
        patterns = values;
        namePattern = patterns[8];
        domainPattern = patterns[8];
        companyPattern = patterns[4];
    }



    public static boolean isValid(TradingPartner tradingPartner) {
        return isValidName(tradingPartner.getName()) &&
                isValidProtocol(tradingPartner.getProtocol()) &&
                isValidProxy(tradingPartner.getProxyData(), tradingPartner.getProtocol()) &&
                isValidDomain(tradingPartner.getDomain()) &&
                isValidCompany(tradingPartner.getCompany()) &&
                isValidAftp(tradingPartner.getAftpData()) &&
                isValidGoogleDrive(tradingPartner.getGoogleDriveData());
    }

    public static boolean isValidName(String name) {
        return name != null && name.length() <= MAX_LENGTH &&
                name.matches(namePattern);
    }

    private static boolean isValidProtocol(String protocol) {
        return protocol != null && protocol.length() <= MAX_LENGTH &&
                protocol.matches(patterns[7]);
    }

    private static boolean isValidDomain(String domain) {
        return !StringSupport.isNotBlank(domain) || domain.length() <= MAX_LENGTH &&
                domain.matches(domainPattern);
    }

    private static boolean isValidCompany(String company) {
        return !StringSupport.isNotBlank(company) || company.length() <= MAX_LENGTH &&
                company.matches(patterns[6]);
    }

    private static boolean isValidProxy(TradingPartner.ProxyData proxyData, String protocol) {
        if (proxyData == null) return true;
        if (proxyData.getType() == null || proxyData.getDescriptor() == null) {
            return false;
        }

        if (protocol.equals(patterns[0])
                || protocol.equals(patterns[5])
                || protocol.equals(patterns[1])
                || protocol.equals(patterns[2])
                || protocol.equals(patterns[3])) {
            return isOneOf(proxyData.getType(), TradingPartner.ProxyData.Type.HTTP);
        }
        return isOneOf(proxyData.getType(), TradingPartner.ProxyData.Type.values());
    }

    private static boolean isOneOf(TradingPartner.ProxyData.Type type, TradingPartner.ProxyData.Type ... types) {
        return type != null && types != null && Arrays.stream(types).anyMatch(t -> t == type);
    }

    public static boolean isValidAftp(TradingPartner.AftpData aftpData) {
        return aftpData == null || aftpData.getDownloadRate() >= 0 && aftpData.getUploadRate() >= 0;
    }

    public static boolean isValidGoogleDrive(TradingPartner.GoogleDriveData googleDriveData) {
        return googleDriveData == null || googleDriveData.getCredentialsFile() != null && !googleDriveData.getCredentialsFile().isEmpty();
    }

    private TradingPartnerValidator() {
    }

    public static void setInitialized(boolean initialized) { TradingPartnerValidator.initialized = initialized; }

    public static boolean isInitialized() { return initialized; }

    public static boolean isUninitialized() { return !isInitialized(); }
}
