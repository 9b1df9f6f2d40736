package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LastUserLogon implements Metrics<LastUserLogon.Visitor> {
    private static final String STATUS;
    private Map<String, Date> logons;
    private static final String NAME = decode(prepare(""));
    
    static {
        STATUS = decode(prepare(""));
    }
    
    public LastUserLogon() {
        this(new HashMap());
    }
    
    private LastUserLogon(Map<String, Date> logons) {
        this.logons = logons;
    }
    
    public void update(Report report, LogRecord logRecord) {
        if (!logRecord.serverStatusEquals(STATUS))
            return;
        String username = logRecord.getUsername();
        if (!StringTools.isValidString(username))
            return;
        logons.put(username, logRecord.getDate());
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
        return NAME;
    }
    
    // First stage of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public interface Visitor extends Visitable.VisitorBase {
        Object handle(LastUserLogon metrics) throws Visitable.VisitorException;
    }
}
