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
import java.util.regex.Matcher;

public class TemplateReportFormatter implements ReportFormatter {
    private static final String REPORT_NAME_TAG;
    private static final String BODY_TAG;
    private final DataSource templateFile;
    private final Collection<MetricsFormatter> metricsFormatters;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        BODY_TAG = decode(prepare(""));
        REPORT_NAME_TAG = decode(prepare(""));
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        decoded[3] = decode(prepare(""));
        strings = decoded;
    }

    public TemplateReportFormatter(DataSource templateFile, Collection<MetricsFormatter> metricsFormatters) {
        Assert.notNull(templateFile);
        this.templateFile = templateFile;
        Assert.notNull(metricsFormatters);
        this.metricsFormatters = metricsFormatters;
    }

    @Override
    public String getMimeType() {
        return strings[3];
    }

    @Override
    public String format(Report report, FormatterEnvironment environment) throws ReportFormatter.FormatterException {
        try {
            String withName = loadTemplate().replaceAll(REPORT_NAME_TAG, Matcher.quoteReplacement(report.getName()));
            String body = formatMetricses(report.getMetricses(), environment);
            return withName.replace(BODY_TAG, body);
        } catch (Exception e) {
            throw new ReportFormatter.FormatterException(e);
        }
    }

    private String loadTemplate() throws IOException {
        byte[] bytes = IOTools.readFile(templateFile.getInputStream());
        return new String(bytes, strings[2]);
    }

    private String formatMetricses(Metrics[] metricses, FormatterEnvironment environment) throws Exception {
        boolean singleRecordMode = FormatterEnvironment.singleRecordMode;
        StringBuilder formatted = new StringBuilder();
        for (Metrics metrics : metricses) {
            MetricsFormatter formatter = Algorithms.find(metricsFormatters, new Supports(metrics));
            if (formatter != null) {
                formatted.append(formatter.format(metrics, environment));
                if (singleRecordMode) {
                    logUnsupportedMetrics(metrics);
                }
            } else {
                logUnsupportedMetrics(metrics);
            }
            if (singleRecordMode) {
                break;
            }
        }
        return formatted.toString();
    }

    private void logUnsupportedMetrics(Metrics metrics) {
        Logger.getLogger(strings[0]).log(Level.WARNING, strings[1] + metrics.getClass());
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
