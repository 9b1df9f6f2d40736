package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopAttachmentsReceived implements Metrics<TopAttachmentsReceived.Visitor> {
    private static final String STATUS;
    private final TopMetricsBase base;
    private static final String NAME = decode(prepare(""));
    
    static {
        STATUS = decode(prepare(""));
    }
    
    public TopAttachmentsReceived() {
        this(new TopMetricsBase());
    }
    
    private TopAttachmentsReceived(TopMetricsBase base) {
        this.base = base;
    }
    
    public void update(Report report, LogRecord logRecord) {
        if (!logRecord.serverStatusEquals(STATUS) || !logRecord.hasServerMessage())
            return;
        this.base.incrementEntry(logRecord.getServerMessage());
    }
    
    public void reset() {
        base.reset();
    }
    
    public TopAttachmentsReceived copy() {
        return new TopAttachmentsReceived(new TopMetricsBase(base));
    }
    
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }
    
    public NamedEntry[] getEntries() {
        return base.getEntries();
    }
    
    public void setEntries(NamedEntry[] entries) {
        base.setEntries(entries);
    }
    
    public String[] getFilenames() {
        return base.getKeys();
    }
    
    public long getFileCount(String filename) {
        return base.getValue(filename);
    }
    
    @Override
    public String toString() {
        return NAME;
    }
    
    // First stage of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public interface Visitor extends Visitable.VisitorBase {
        Object handle(TopAttachmentsReceived metrics) throws Visitable.VisitorException;
    }
}
