package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.TradingPartner;

class ProtocolSwitchMap {

    static final int[] amazonAuthMap = new int[TradingPartner.AmazonAuthenticationType.values().length];
    static final int[] protocolMap = new int[TradingPartner.Protocol.values().length];

    //  TradingPartner.Protocol mappings
    static {

        try {
            protocolMap[TradingPartner.Protocol.IMAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.POP3.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.SMTP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.SPLUNK_HTTP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.AMAZON_AWS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.REDWOOD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.JDBC.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.ACTIVE_BATCH.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.CYBER_ARK.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.TIDAL.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
            // Ignore
        }

        try {
            protocolMap[TradingPartner.Protocol.MICROSOFT_ONEDRIVE.ordinal()] = 11;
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
