package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.TradingPartner;

public class PartnerValidator {
    private static int[] flags;

    public static boolean isValidPartner(TradingPartner partner) {
        return isValidName(partner.getName())
                && isValidProtocol(partner.getProtocol())
                && isValidDomain(partner.getDomain())
                && isValidCompany(partner.getCompany())
                && isValidAftpData(partner.getAftpData());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255;
    }

    private static boolean isValidProtocol(String protocol) {
        return protocol != null && !protocol.isEmpty() && protocol.length() <= 255;
    }

    private static boolean isValidDomain(String domain) {
        return domain == null || domain.length() <= 255;
    }

    private static boolean isValidCompany(String company) {
        return company == null || company.length() <= 255;
    }

    public static boolean isValidAftpData(TradingPartner.AftpData aftpData) {
        return aftpData == null || (aftpData.getDownloadRate() >= 0 && aftpData.getUploadRate() >= 0);
    }

    private PartnerValidator() {
    }
    
    static {
        if (getFlags() == null) setFlags(new int[1]);
    }

    public static void setFlags(int[] flags) {
        PartnerValidator.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
