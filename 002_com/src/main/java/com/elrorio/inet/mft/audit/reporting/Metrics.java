package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.filetransfer.LogRecord;

/**
 * Instances act as prototypes: ReportBuilder clones each one and resets the copies before feeding
 * records, so clone must return an independent copy.
 */
public interface Metrics extends Cloneable
{
    /**
     * @return non-empty string
     * obtains name of metrics
     */
    String getName();

    /**
     * @param report non-null <code>Report</code> instance
     * @param record mandatory, non-null
     * updates metrics with specified record
     */
    void update(Report report, LogRecord record);

    /**
     * @post metrics are set to initial state (newly created instance)
     * resets all properties to empty(default state)
     */
    void reset();

    /**
     * @return non-null instance
     * used to clone prototype instance of metrics
     */
    Object clone();
}
