package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LastUserLogon implements Metrics<LastUserLogon.Visitor> {

    private static final String STATUS;
    private Map<String, Date> logons;

    public LastUserLogon() {
        this(new HashMap<String, Date>());
    }

    private LastUserLogon(Map<String, Date> logons) {
        this.logons = logons;
    }

    public void update(Report report, TransferInfo transferInfo) {
        if (!transferInfo.matchesAlias(STATUS)) return;
        final String owner = transferInfo.getOwner();
        if (StringTools.isValidString(owner))
            logons.put(owner, transferInfo.getDate());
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

    public LastUserLogon copy() {
        return new LastUserLogon(CollectionTools.copy(logons));
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    @Override
    public String toString() {
        return description;
    }


    static {
        STATUS = decode(xorChars(""));
        description = decode(xorChars(""));
    }

    private static final String description;


    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 105; // 'i'
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            int d = 105; // 'i'
            switch (i % 5) {
                case 0: {
                    d = 34; // '"'
                    break;
                }
                case 1: {
                    d = 54; // '6'
                    break;
                }
                case 2: {
                    d = 94; // '^'
                    break;
                }
                case 3: {
                    d = 46; // '.'
                    break;
                }
            }
            chars[i] = (char) (c ^ d);
        }
        return new String(chars).intern();
    }
}
