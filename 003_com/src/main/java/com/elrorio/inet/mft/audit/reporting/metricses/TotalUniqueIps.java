package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

import java.util.HashSet;
import java.util.Set;

public class TotalUniqueIps implements Metrics<TotalUniqueIps.Visitor> {

    private static final String STATUS_GENERAL = decode(prepare(""));
    private static final String STATUS_USER = decode(prepare(""));

    private Set uniqueIps;

    public TotalUniqueIps() {
        this(new HashSet());
    }

    private TotalUniqueIps(Set uniqueIps) {
        this.uniqueIps = uniqueIps;
    }

    @Override
    public void update(Report report, TransferInfo transferInfo) {
        String ip = transferInfo.getLabel();
        if (ip == null) return;
        if (transferInfo.matchesAlias(StringTools.isValidString(report.getUsername()) ? STATUS_USER : STATUS_GENERAL)) {
            uniqueIps.add(ip);
        }
    }

    @Override
    public void reset() {
        uniqueIps.clear();
    }

    @Override
    public TotalUniqueIps copy() {
        return new TotalUniqueIps(CollectionTools.copy(uniqueIps));
    }

    @Override
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return uniqueIps.size();
    }

    public Set getUniqueIps() {
        return uniqueIps;
    }

    public void setUniqueIps(Set uniqueIps) {
        this.uniqueIps = new HashSet(uniqueIps);
    }

    public String toString() {
        return label;
    }

    private static final String label = decode(prepare(""));

    // Stored strings are XOR-masked; these helpers unmask them.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 96; break;
                case 1: key = 35; break;
                case 2: key = 55; break;
                case 3: key = 98; break;
                default: key = 65; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Visitor {
        Object handle(TotalUniqueIps totalUniqueIps) throws Visitable.VisitorException;
    }
}
