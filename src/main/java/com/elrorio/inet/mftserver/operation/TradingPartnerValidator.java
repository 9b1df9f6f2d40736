package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.TradingPartner;

public class TradingPartnerValidator {

    private static int[] intCache;

    static {
        if (getIntCache() != null) {
            setIntCache(new int[3]);
        }
    }

    public static boolean isValidPartner(TradingPartner partner) {
        return isNonEmptyString(partner.getName());
    }

    public static boolean isNonEmptyString(String string)
    {
        return string != null && !string.isEmpty();
    }

    /**
     * Disallow utility class instantiation
     */
    private TradingPartnerValidator()
    {
    }

    public static void setIntCache(int[] intCache) {
        TradingPartnerValidator.intCache = intCache;
    }

    public static int[] getIntCache() {
        return intCache;
    }
}
