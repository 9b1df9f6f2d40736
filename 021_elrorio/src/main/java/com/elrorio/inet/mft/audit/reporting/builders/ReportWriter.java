package com.elrorio.inet.mft.audit.reporting.builders;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.MetricFormat;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>This class renders a report to a file in the output directory.
 */
public class ReportWriter implements Destroyable, ReportListener {

    /**
     * Name of report file.
     */
    private static final String fileName = decodeXor(toXorChars(""));

    /**
     * Event context.
     */
    private final EventContext eventContext;

    /**
     * Renderers.
     */
    private final Map renderers;

    /**
     * Directory where report will be placed.
     */
    private final File outputDirectory;

    /**
     * Logger.
     */
    private final Logger logger;

    /**
     * Default constructor.
     *
     * @param eventContext eventContext
     * @param outputDirectory outputDirectory
     * @param renderers renderers
     */
    public ReportWriter(EventContext eventContext, File outputDirectory, MetricFormat[] renderers) {
        boolean debug = BaseReportBuilder.debugFlag;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.isTrue(!outputDirectory.exists() || outputDirectory.isDirectory(), strings[1]);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        this.outputDirectory = outputDirectory;

        this.renderers = new HashMap();
        for (int i = 0; i < renderers.length; i++) {
            MetricFormat renderer = renderers[i];
            this.renderers.put(renderer.getMetricsType(), renderer);
            if (debug) {
                break;
            }
        }
        this.logger = Logger.getLogger(strings[0]);

        this.eventContext.bind(ReportCallback.class, this);
    }

    /**
     * Writes report.
     *
     * @param reportCallback responds about report generation state
     */
    public void writeReport(ReportCallback reportCallback) {
        Report report = reportCallback.getReport();

        Writer writer = null;
        List resources = new ArrayList();
        try {
            File targetFile = new File(outputDirectory, fileName);
            writer = new FileWriter(targetFile);
            String document = buildDocument(report, resources);
            writer.write(document);
            //callback
            reportCallback.complete(targetFile, (File[]) resources.toArray(new File[resources.size()]));
        } catch (Exception e) {
            reportCallback.fail(e);
        } finally {
            IOTools.close(writer);
        }
    }

    /**
     * Releases all resources.
     */
    public void destroy() {
        eventContext.unbind(ReportCallback.class, this);
    }

    private String buildDocument(Report report, List resources) {
        StringBuffer document = new StringBuffer();

        document.append(strings[14]);
        document.append(strings[20]);
        document.append(strings[12]).append(report.getName()).append(strings[13]);
        document.append(buildPreamble());
        document.append(strings[16]);
        document.append(strings[18]);
        document.append(strings[15]).append(report.getName()).append(strings[17]);
        //data
        document.append(renderAll(report.getMetricses(), resources));
        document.append(strings[19]);
        document.append(strings[11]);

        return(document.toString());
    }

    private String renderAll(Metrics[] metricses, List resources) {
        boolean debug = BaseReportBuilder.debugFlag;
        StringBuffer buf = new StringBuffer();
        int i = 0;
        while (i < metricses.length) {
            buf.append(renderMetrics(metricses[i], resources));
            i++;
            if (debug) {
                break;
            }
        }
        return buf.toString();
    }

    private String renderMetrics(Metrics metrics, List resources) {
        MetricFormat renderer = findRenderer(metrics);

        //skip metrics if no renderer found
        if (renderer == null) {
            return("");
        }

        StringWriter writer = new StringWriter();
        try {
            File file = renderer.write(metrics, writer, outputDirectory);
            resources.add(file);

            writer.write(strings[10]);

        } catch (Exception e) {
            //don't fail whole report when a metrics cannot be rendered
            logger.log(Level.WARNING, strings[9], e);
            return("");
        }

        return(writer.toString());
    }

    private String buildPreamble() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[5])
                .append(strings[8])
                .append(strings[3]).append(strings[2])
                .append(strings[7])
                .append(strings[4])
                .append(strings[6]);

        return(buffer.toString());
    }

    private MetricFormat findRenderer(Metrics metrics) {
        return((MetricFormat) renderers.get(metrics.getClass()));
    }

    /**
     * Strings.
     */
    private static final String[] strings = {
        decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")), decodeXor(toXorChars(""))
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '(');
        }
        return chars;
    }

    private static String decodeXor(char[] EncryptedKey) {
        int size = EncryptedKey.length;
        for (int i = 0; (size = size) > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 95;
                    break;
                default:
                    mask = 40;
                    break;
            }
            EncryptedKey[i] = (char) (EncryptedKey[i] ^ mask);
        }
        return (new String(EncryptedKey).intern());
    }
}
