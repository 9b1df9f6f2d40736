package com.elrorio.inet.mft.audit.reporting;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Each format handles one Metrics implementation, named by getMetricsClass, and callers pass only
 * instances of that class.
 */
public interface MetricsFormat
{
    // should return implementation class of Metric
    Class getMetricsClass();

    /**
     * @param metrics must not be null, instance of {@link #getMetricsClass class}
     * @param writer must not be null, writer must not be closed by <code>format</code>
     * @param templateFile must not be null
     * @return must not be null, must be an existing file
     * @post report is formatted and returned
     */
    File format(Metrics metrics, Writer writer, File templateFile) throws IOException;
}
