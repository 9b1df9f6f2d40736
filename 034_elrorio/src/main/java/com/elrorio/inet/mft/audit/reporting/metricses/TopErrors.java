package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

public class TopErrors extends AbstractComplexMetrics {

    private static final String NAME = decodeString(prepareChars(""));
    private static final String[] ERRORS = {"", "", ""};

    public String getName() {
        return NAME;
    }

    public String[] getErrors() {
        return getKeys();
    }

    public long getErrorCount(String errorCode) {
        return getValue(errorCode);
    }

    public void update(Report report, SessionInfo session) {
        String errorCode = session.getGroup();
        if(errorCode != null && isErrorCode(errorCode)) {
            getEntry(errorCode).increment();
        }
    }

    @Override
    public Object clone() {
        TopErrors mostFrequentlyUsedUsernames = new TopErrors();
        mostFrequentlyUsedUsernames.metricses.putAll(metricses);
        return mostFrequentlyUsedUsernames;
    }

    private boolean isErrorCode(String errorCode) {
        int passCount = AbstractMetrics.passCount;
        for(int i = 0; i < ERRORS.length; i++) {
            if(errorCode.startsWith(ERRORS[i])) {
                return true;
            }
            if(passCount != 0) {
                break;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] prepareChars(String c) {
        char[] chars = c.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Decodes an encoded string constant with a five-key XOR cycle.
    private static String decodeString(char[] chars) {
        char buf[] = chars;
        int j = chars.length;
        for(int i = 0; j > i; i++) {
            char ch = buf[i];
            byte key;
            switch(i % 5) {
            case 0:
                key = 101;
                break;

            case 1:
                key = 83;
                break;

            case 2:
                key = 29;
                break;

            case 3:
                key = 99;
                break;

            default:
                key = 41;
                break;
            }
            buf[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
