package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;

public class TopAttachmentsReceived extends AbstractComplexMetrics {

    public static final String KEY;

    private static final String NAME = decodeString(prepareChars(""));

    static {
        KEY = decodeString(prepareChars(""));
    }

    public String getName() {
        return NAME;
    }

    public String[] getFilenames() {
        return getKeys();
    }

    public long getFileCount(String filename) {
        return getValue(filename);
    }

    public void update(Report report, SessionInfo session) {
        String protocol = session.getGroup();
        String attachmentName = session.getLabel();
        if(KEY.equalsIgnoreCase(protocol) && attachmentName != null) {
            getEntry(attachmentName).increment();
        }
    }

    @Override
    public Object clone() {
        TopAttachmentsReceived mostFrequentlyUsedUsernames = new TopAttachmentsReceived();
        mostFrequentlyUsedUsernames.metricses.putAll(metricses);
        return mostFrequentlyUsedUsernames;
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] prepareChars(String c) {
        char[] chars = c.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x47;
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
                key = 23;
                break;

            case 1:
                key = 69;
                break;

            case 2:
                key = 22;
                break;

            case 3:
                key = 22;
                break;

            default:
                key = 71;
                break;
            }
            buf[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
