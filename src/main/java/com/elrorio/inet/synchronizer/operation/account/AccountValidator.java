package com.elrorio.inet.synchronizer.operation.account;

import com.elrorio.util.StringUtils;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class AccountValidator {
    private static final String[] PATTERNS;
    private static final String LABEL;
    private static final String AGENT_NAME_PATTERN;
    private static final int MAX_NAME_LENGTH = 256;
    private static final int MAX_TEXT_LENGTH = 1024;
    private static final int MAX_DOMAIN_LENGTH = 1024;

    // Builds the string table from two length-prefixed encoded sequences.
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        int chunkLength = '\u00ed';
        int index = -1;
        int key = 5;
        boolean secondPart = false;
        while (true) {
            index++;
            strings[count++] = decode(encoded.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = ""
                    .length();
            chunkLength = '\u0002';
            index = -1;
            key = 37;
        }
        PATTERNS = strings;
        AGENT_NAME_PATTERN = PATTERNS[5];
        LABEL = PATTERNS[2];
    }

    private AccountValidator() {
    }

    // XORs each character with the key combined with a rotating mask.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static boolean isValid(AccountData data) {
        return isValidName(data.name)
                && (data.aftpConfigurationData != null || data.agentConfigurationData != null || data.amazonS3ConfigurationData != null || data.boxConfigurationData != null || data.dropboxConfigurationData != null || data.ftpConfigurationData != null || data.googleCloudStorageConfigurationData != null || data.googleDriveConfigurationData != null || data.httpConfigurationData != null || data.ibmCloudConfigurationData != null || data.microsoftAzureFileStorageConfigurationData != null || data.microsoftAzureDataLakeConfigurationData != null || data.microsoftAzureBlobConfigurationData != null || data.sftpConfigurationData != null || data.smbConfigurationData != null || data.webDavConfigurationData != null)
                && isValidAftpConfiguration(data.aftpConfigurationData)
                && isValidAgentConfiguration(data.agentConfigurationData)
                && isValidAmazonS3Configuration(data.amazonS3ConfigurationData)
                && isValidBoxConfiguration(data.boxConfigurationData)
                && isValidDropboxConfiguration(data.dropboxConfigurationData)
                && isValidFtpConfiguration(data.ftpConfigurationData)
                && isValidGoogleCloudStorageConfiguration(data.googleCloudStorageConfigurationData)
                && isValidGoogleDriveConfiguration(data.googleDriveConfigurationData)
                && isValidHttpConfiguration(data.httpConfigurationData)
                && isValidIbmCloudConfiguration(data.ibmCloudConfigurationData)
                && isValidAzureFileStorageConfiguration(data.microsoftAzureFileStorageConfigurationData)
                && isValidAzureDataLakeConfiguration(data.microsoftAzureDataLakeConfigurationData)
                && isValidAzureBlobConfiguration(data.microsoftAzureBlobConfigurationData)
                && isValidSftpConfiguration(data.sftpConfigurationData)
                && isValidSmbConfiguration(data.smbConfigurationData)
                && isValidWebDavConfiguration(data.webDavConfigurationData);
    }

    public static boolean isValidName(String value) {
        return value != null && value.length() <= MAX_NAME_LENGTH && value.matches(PATTERNS[0]);
    }

    public static boolean isValidAftpConfiguration(AccountData.AftpConfigurationData data) {
        return data == null || (isValidAddress(data.address) && isPositive(data.timeoutMillis) && isValidUsername(data.username) && isValidPassword(data.password) && data.bitRateKbs > 0);
    }

    public static boolean isValidAgentConfiguration(AccountData.AgentConfigurationData data) {
        return data == null || (data.agentName != null && data.agentName.length() < MAX_TEXT_LENGTH && data.agentName.matches(AGENT_NAME_PATTERN));
    }

    public static boolean isValidAmazonS3Configuration(AccountData.AmazonS3ConfigurationData data) {
        return true;
    }

    public static boolean isValidBoxConfiguration(AccountData.BoxConfigurationData data) {
        return true;
    }

    public static boolean isValidDropboxConfiguration(AccountData.DropboxConfigurationData data) {
        return true;
    }

    public static boolean isValidFtpConfiguration(AccountData.FtpConfigurationData data) {
        return data == null || (isValidAddress(data.address) && isPositive(data.timeoutMillis) && isValidUsername(data.username) && isValidPassword(data.password));
    }

    public static boolean isValidGoogleCloudStorageConfiguration(AccountData.GoogleCloudStorageConfigurationData data) {
        return true;
    }

    public static boolean isValidGoogleDriveConfiguration(AccountData.GoogleDriveConfigurationData data) {
        return true;
    }

    public static boolean isValidHttpConfiguration(AccountData.HttpConfigurationData data) {
        return data == null || (isValidAddress(data.address)
                && isPositive(data.timeoutMillis) && StringUtils.isNotBlank(data.domain)
                && isValidUsername(data.username) && isValidPassword(data.password));
    }

    public static boolean isValidIbmCloudConfiguration(AccountData.IbmCloudConfigurationData data) {
        return true;
    }

    public static boolean isValidAzureFileStorageConfiguration(AccountData.MicrosoftAzureFileStorageConfigurationData data) {
        return true;
    }

    public static boolean isValidAzureDataLakeConfiguration(AccountData.MicrosoftAzureDataLakeConfigurationData data) {
        return true;
    }

    public static boolean isValidAzureBlobConfiguration(AccountData.MicrosoftAzureBlobConfigurationData data) {
        return true;
    }

    public static boolean isValidSftpConfiguration(AccountData.SftpConfigurationData data) {
        return data == null || (isValidAddress(data.address) && isPositive(data.timeoutMillis)
                && isValidUsername(data.username) && isValidPassword(data.password));
    }

    public static boolean isValidSmbConfiguration(AccountData.SmbConfigurationData data) {
        return true;
    }

    public static boolean isValidWebDavConfiguration(AccountData.WebDavConfigurationData data) {
        return true;
    }

    public static boolean isValidAddress(TransportAddress address) {
        return TransportAddressSpecification.accepts(address) && !PATTERNS[1].equals(address.getHost())
                && !PATTERNS[4].equals(address.getHost());
    }

    public static boolean isPositive(long value) {
        return value > 0;
    }

    public static boolean isValidUsername(String username) {
        return username != null && username.length() <= MAX_TEXT_LENGTH
                && username.matches(PATTERNS[3]);
    }

    public static boolean isValidPassword(String password) {
        return password == null || password.length() <= MAX_TEXT_LENGTH;
    }
}
