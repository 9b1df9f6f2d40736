package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LastUserLogon implements Metrics {

    private Map<String, Date> logons;

    private static final String[] decodedStrings = {xorDecode(stringToChars("")), xorDecode(stringToChars(""))};


    public LastUserLogon() {
        this(new HashMap<String, Date>());
    }

    public LastUserLogon(Map<String, Date> logons) {
        this.logons = CollectionTools.copy(logons);
    }

    public String getName() {
        return decodedStrings[1];
    }

    public void update(Report report, SessionInfo session) {
        if(!decodedStrings[0].equals(session.getGroup())) {
            return;
        }

        String user = session.getContentType();
        if (StringTools.isValidString(user)) {
            logons.put(user, session.getTimestamp());
        }
    }

    public void reset() {
        logons.clear();
    }

    public Map<String, Date> getLogons() {
        return logons;
    }

    public void setLogons(Map<String, Date> logons) {
        this.logons = logons;
    }

    @Override
    public Object clone() {
        return new LastUserLogon(logons);
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] stringToChars(String stringToSplit) {
        char[] chars = stringToSplit.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 62;
        }
        return chars;
    }

    // Decodes an encoded string constant with a five-key XOR cycle.
    private static String xorDecode(final char[] buf) {
        for(int i=0,len=buf.length;i<len;i++) {
            char ch = buf[i];
            int xorKey;
            switch(i%5) {
                case 0:
                    xorKey = 0x48;
                    break;
                case 1:
                    xorKey = 0x5d;
                    break;
                case 2:
                    xorKey = 0x3a;
                    break;
                case 3:
                    xorKey = 0x68;
                    break;
                default:
                    xorKey = 0x3e;
            }

            buf[i] = (char)(ch ^ xorKey);
        }
        return new String(buf).intern();
    }
}
