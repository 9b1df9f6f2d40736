package com.elrorio.inet.synchronizer.domain;

class ProtocolOrdinalMap {
    static final int[] $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol;

    static {
        $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol = new int[Protocol.values().length];
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.AFTP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.AFTPS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.AGENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.AMAZON_S3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.BOX.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.DROPBOX.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.FILE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.FTP.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.FTPS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.FTPS_IMPLICIT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.GOOGLE_CLOUD_STORAGE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.HTTP.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.HTTPS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.IBM_CLOUD.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.MICROSOFT_AZURE_FILE_STORAGE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$elrorio$inet$synchronizer$domain$Protocol[Protocol.SFTP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
    }
}
