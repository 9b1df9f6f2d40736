/*
 * Base for metrics formats over date periods; it shares byte column and series titles with its
 * subclasses, each of which names, through getMetricsClass, the one metrics class it accepts.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

public abstract class AbstractDateMetricsFormat extends AbstractMetricsFormat {

    protected static final String BYTES = "Bytes";
    protected static final String AVG_BYTES_UPLOADED = "Average Bytes Uploaded";
    protected static final String AVG_BYTES_DOWNLOADED = "Average Bytes Downloaded";

    protected AbstractDateMetricsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    public abstract Class getMetricsClass();
}
