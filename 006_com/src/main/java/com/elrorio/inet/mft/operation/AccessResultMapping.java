package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.dlp.AccessResult;

class AccessResultMapping {
    // Switch case number for each access result.
    static final int[] resultCodes;
    static {
        resultCodes = new int[AccessResult.values().length];

        try { resultCodes[AccessResult.ACCESS_ALLOWED.ordinal()] = 1; }
        catch (NoSuchFieldError e) {}

        try { resultCodes[AccessResult.ACCESS_DENIED_FILE_NOT_INDEXED.ordinal()] = 2; }
        catch (NoSuchFieldError e) {}

        try { resultCodes[AccessResult.ACCESS_DENIED_BY_DLP_RULE.ordinal()] = 3; }
        catch (NoSuchFieldError e) {}

        try { resultCodes[AccessResult.ACCESS_DENIED_BY_ICAP.ordinal()] = 4; }
        catch (NoSuchFieldError e) {}
    }
}
