/*
 * Builds a table, indexed by Protocol ordinal, that gives each listed constant a fixed number from
 * 1 to 16 in the order written, so a lookup does not depend on where a constant sits in the enum;
 * any unlisted constant keeps 0. Each assignment has its own try, so a constant missing from
 * Protocol at run time raises NoSuchFieldError and only leaves its slot at 0 instead of failing
 * class initialization.
 */
package com.elrorio.inet.script;

class ProtocolOrdinalMap {
    /**
     * The array is sized to Protocol.values().length, so any constant's ordinal is a valid index;
     * for example, protocolOrdinals[Protocol.FTP.ordinal()] is 8.
     */
    static final int[] protocolOrdinals;

    static {
        // The table is filled once, when the class is first initialized.
        protocolOrdinals = new int[Protocol.values().length];
        try {
            protocolOrdinals[Protocol.AFTP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.AFTPS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.AGENT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.AMAZON_S3.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.BOX.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.DROPBOX.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.FILE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.FTP.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.FTPS.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.FTPS_IMPLICIT.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.GOOGLE_CLOUD_STORAGE.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.HTTP.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.HTTPS.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.IBM_CLOUD.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.MICROSOFT_AZURE_FILE_STORAGE.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[Protocol.SFTP.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
