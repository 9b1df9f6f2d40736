/*
 * Counts how often each server message text appears on records whose status is "email attachment
 * received", keeping one entry per distinct text. Filenames come back ranked by count with the
 * highest first.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TopAttachmentsReceived extends AbstractComplexMetrics {

    public static final String KEY = "email attachment received";

    private static final String NAME = "Top Email Attachments Received";

    public String getName() {
        return NAME;
    }

    public String[] getFilenames() {
        return getKeys();
    }

    /**
     * Asserts that the name exists, so pass names returned by getFilenames.
     */
    public long getFileCount(String filename) {
        return getValue(filename);
    }

    public void update(Report report, LogRecord record) {
        String status = record.getServerStatus();
        String msg = record.getServerMessage();
        // Status matches case-insensitively, and a null message is skipped because the message is
        // the map key.
        if (KEY.equalsIgnoreCase(status) && null != msg) {
            NamedEntry value = getEntry(msg);
            value.increment();
        }
    }

    public Object clone() {
        TopAttachmentsReceived metrics = new TopAttachmentsReceived();
        metrics.metricses.putAll(metricses);
        return metrics;
    }

    public String toString() {
        return getName();
    }
}
