package com.elrorio.inet.mft.audit.reporting.charts;

import java.io.File;
import java.io.IOException;

/**
 * This class represents an object that can export chart data and generate image files from them, depending on
 * their implementation.
 *
 */
public interface ReportExporter {

    public static final int KIND_DEFAULT = 0;
    public static final int KIND_ALTERNATE = 1;

    /**
     * A readable title for this exporter.
     * @return A title.
     */
    public String getTitle();

    /**
     * Exports a chart to a file.
     * @param chart The chart object to use.
     * @param folder The folder where the chart file should be saved.
     * @return The filename of the exported chart.
     * @throws java.io.IOException If a write operation fails.
     */
    public String exportTo(Chart chart, File folder) throws IOException;
}
