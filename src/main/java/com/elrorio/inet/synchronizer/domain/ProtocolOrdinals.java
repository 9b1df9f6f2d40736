/*
 * Assigns each Protocol constant a fixed case number from 1 to 25, stored at the index of the
 * constant's ordinal. A lookup of ordinalMap[p.ordinal()] therefore gives the same number whatever
 * order the constants are declared in.
 */
package com.elrorio.inet.synchronizer.domain;

// Switch table mapping Protocol constants to case numbers
class ProtocolOrdinals {

    /**
     * Sized from Protocol.values() when the class initializes, so every present constant has a
     * slot. Slots never assigned keep Java's default of 0, which matches none of the case numbers.
     * For example, if FILE had ordinal 6, ordinalMap[6] would hold 7.
     */
    static final int[] ordinalMap = new int[Protocol.values().length];

    static {
        // Each assignment has its own try so that a constant absent from the loaded Protocol,
        // which raises NoSuchFieldError, leaves only its own slot at 0 while the remaining
        // assignments still run.
        try {
            ordinalMap[Protocol.AFTP.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.AFTPS.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.AGENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.AMAZON_S3.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.BOX.ordinal()] = 5;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.DROPBOX.ordinal()] = 6;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.FILE.ordinal()] = 7;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.FTP.ordinal()] = 8;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.FTPS.ordinal()] = 9;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.FTPS_IMPLICIT.ordinal()] = 10;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.GOOGLE_CLOUD_STORAGE.ordinal()] = 11;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.GOOGLE_DRIVE.ordinal()] = 12;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.HTTP.ordinal()] = 13;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.HTTPS.ordinal()] = 14;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.IBM_CLOUD.ordinal()] = 15;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.MICROSOFT_AZURE_FILE_STORAGE.ordinal()] = 16;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.MICROSOFT_AZURE_DATA_LAKE.ordinal()] = 17;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.MICROSOFT_AZURE_DATA_LAKE_2.ordinal()] = 18;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.MICROSOFT_AZURE_BLOB.ordinal()] = 19;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.MICROSOFT_ONEDRIVE.ordinal()] = 20;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.S3_COMPATIBLE.ordinal()] = 21;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.SFTP.ordinal()] = 22;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.SMB.ordinal()] = 23;
        } catch (NoSuchFieldError e) { }
        try {
            ordinalMap[Protocol.WEBDAV.ordinal()] = 24;
        } catch (NoSuchFieldError e) { }
        try {
            // The last number, 25, equals the count of constants listed here; a constant in
            // Protocol without a line here keeps 0.
            ordinalMap[Protocol.WEBDAVS.ordinal()] = 25;
        } catch (NoSuchFieldError e) { }
    }
}
