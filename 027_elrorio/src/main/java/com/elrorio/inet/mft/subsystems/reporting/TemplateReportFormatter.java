package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TemplateReportFormatter implements ReportFormatter {

    private static final String REPORT_NAME_TAG;
    private static final String BODY_TAG;

    private final DataSource templateFile;
    private final Collection<MetricsFormatter> metricsFormatters;

    private static final String[] stringTable;

    static {
        String[] strings = new String[4];
        BODY_TAG = decode(toChars(""));
        REPORT_NAME_TAG = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        stringTable = strings;
    }

    public TemplateReportFormatter(DataSource templateFile,
                                   Collection<MetricsFormatter> metricsFormatters) {
        Assert.notNull(templateFile);
        this.templateFile = templateFile;
        Assert.notNull(metricsFormatters);
        this.metricsFormatters = metricsFormatters;
    }

    public String getMimeType() {
        return stringTable[0];
    }

    public String format(Report report, FormatterEnvironment environment)
            throws ReportFormatter.FormatterException {
        try {
            String template = loadTemplate();
            template = template.replaceAll(REPORT_NAME_TAG, report.getName());
            String body = formatMetricses(report.getMetricses(), environment);
            return template.replace(BODY_TAG, body);
        } catch (Exception e) {
            throw new ReportFormatter.FormatterException(e);
        }
    }

    private String loadTemplate() throws IOException {
        byte[] data = IOTools.readFile(templateFile.getInputStream());
        return new String(data, stringTable[3]);
    }

    private String formatMetricses(Metrics[] metricses,
                                   FormatterEnvironment environment) throws Exception {
        int counter = FormatterEnvironment.counter;
        StringBuilder builder = new StringBuilder();
        for (Metrics metrics : metricses) {
            MetricsFormatter formatter;
            formatter = Algorithms.find(metricsFormatters,
                    new Supports(metrics));
            if (formatter != null) {
                builder.append(formatter.format(metrics, environment));
                if (counter != 0) {
                    logUnsupportedMetrics(metrics);
                }
            } else {
                logUnsupportedMetrics(metrics);
            }
            if (counter != 0) {
                break;
            }
        }
        return builder.toString();
    }

    private void logUnsupportedMetrics(Metrics metrics) {
        Logger logger = Logger.getLogger(stringTable[2]);
        logger.log(Level.WARNING, stringTable[1] + metrics.getClass());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
