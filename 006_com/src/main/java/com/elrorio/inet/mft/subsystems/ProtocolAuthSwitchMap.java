package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.TradingPartner;

class ProtocolAuthSwitchMap {

    static final int[] amazonAuthMap = new int[TradingPartner.AmazonAuthenticationType.values().length];
    static final int[] googleCloudAuthMap = new int[TradingPartner.GoogleCloudAuthenticationType.values().length];
    static final int[] amazonS3SseMap = new int[TradingPartner.AmazonS3ServerSideEncryptionType.values().length];
    static final int[] protocolMap = new int[TradingPartner.Protocol.values().length];

    // mappings of TradingPartner.GoogleCloudAuthenticationType
    static {
        try {
            googleCloudAuthMap[TradingPartner.GoogleCloudAuthenticationType.CREDENTIALS_FILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            googleCloudAuthMap[TradingPartner.GoogleCloudAuthenticationType.DEFAULT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
    }

    // mappings of TradingPartner.AmazonS3ServerSideEncryptionType
    static {
        try {
            amazonS3SseMap[TradingPartner.AmazonS3ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            amazonS3SseMap[TradingPartner.AmazonS3ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            amazonS3SseMap[TradingPartner.AmazonS3ServerSideEncryptionType.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
    }

    // TradingPartner.Protocol mappings
    static {

        try {
            protocolMap[TradingPartner.Protocol.AFTP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.AGENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.AMAZON_S3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.AS2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.BOX.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.DROPBOX.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.FTP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.FTPS_IMPLICIT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.FTPS_EXPLICIT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.GOOGLE_CLOUD.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.GOOGLE_CLOUD_STORAGE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.GOOGLE_DRIVE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.IBM_CLOUD.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.MICROSOFT_AZURE_FILE_STORAGE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.MICROSOFT_AZURE_BLOB_STORAGE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE_2.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.MICROSOFT_ONEDRIVE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.OFTP.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.REST.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.S3_COMPATIBLE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.SFTP.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.SMB.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.TFTP.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.WEBDAV.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
    }

    // mappings of TradingPartner.AmazonAuthenticationType
    static {
        try {
            amazonAuthMap[TradingPartner.AmazonAuthenticationType.CREDENTIALS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            amazonAuthMap[TradingPartner.AmazonAuthenticationType.IAM_ROLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
    }
}
