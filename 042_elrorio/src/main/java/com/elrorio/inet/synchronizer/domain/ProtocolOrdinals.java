package com.elrorio.inet.synchronizer.domain;

class ProtocolOrdinals {
    static final int[] ordinals;

    static {
        ordinals = new int[Protocol.values().length];
        try {
            ordinals[Protocol.AFTP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.AFTPS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.AGENT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.AMAZON_S3.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.BOX.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.DROPBOX.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.FILE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.FTP.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.FTPS.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.FTPS_IMPLICIT.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.GOOGLE_CLOUD_STORAGE.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.GOOGLE_DRIVE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.HTTP.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.HTTPS.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.IBM_CLOUD.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.MICROSOFT_AZURE_FILE_STORAGE.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.MICROSOFT_AZURE_DATA_LAKE.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.MICROSOFT_AZURE_BLOB.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.SFTP.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.SMB.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.WEBDAV.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Protocol.WEBDAVS.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
