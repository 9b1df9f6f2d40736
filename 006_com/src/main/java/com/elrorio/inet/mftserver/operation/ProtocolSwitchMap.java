package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.TradingPartner;

/**
 * Switch map for {@link TradingPartner.Protocol} values.
 */
class ProtocolSwitchMap {
    static final int[] protocolOrdinals = new int[TradingPartner.Protocol.values().length];

    static {
        try {
            ProtocolSwitchMap.protocolOrdinals[TradingPartner.Protocol.IMAP.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ProtocolSwitchMap.protocolOrdinals[TradingPartner.Protocol.SMTP.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ProtocolSwitchMap.protocolOrdinals[TradingPartner.Protocol.POP3.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
