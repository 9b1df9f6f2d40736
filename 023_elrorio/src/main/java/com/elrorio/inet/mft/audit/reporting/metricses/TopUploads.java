package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TopUploads implements Metrics<TopUploads.Visitor> {

    private static final String NAME = decryptString(unmaskChars(""));

    private static final String STATUS = decryptString(unmaskChars(""));

    private final TopMetricsBase base;

    public TopUploads() {
        this(new TopMetricsBase());
    }

    private TopUploads(TopMetricsBase base) {
        this.base = base;
    }

    @Override
    public void update(Report report, FileMetadata file) {
        if (file.hasStatus(STATUS) && file.hasOwner()) {
            base.incrementEntry(file.getFilename());
        }
    }

    @Override
    public void reset() {
        base.reset();
    }

    @Override
    public TopUploads copy() {
        return new TopUploads(new TopMetricsBase(base));
    }

    @Override
    public Object accept(Visitor visitor) throws VisitorException {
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

    // Reverses the XOR masking of the string constants.
    private static char[] unmaskChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor {

        Object handle(TopUploads payload) throws VisitorException;
    }
}
