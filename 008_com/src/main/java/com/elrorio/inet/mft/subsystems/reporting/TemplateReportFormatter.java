package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class TemplateReportFormatter implements ReportFormatter {

    private static final String REPORT_NAME_TAG = decode(decodeChars(""));

    private static final String BODY_TAG = decode(decodeChars(""));

    private final DataSource templateFile;

    private final Collection<MetricsFormatter> metricsFormatters;

    private static final String[] strings = new String[]{decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))};

    public TemplateReportFormatter(DataSource templateFile, Collection<MetricsFormatter> metricsFormatters) {
        Assert.notNull(templateFile);
        this.templateFile = templateFile;
        Assert.notNull(metricsFormatters);
        this.metricsFormatters = metricsFormatters;
    }

    public String getMimeType() {
        return strings[1];
    }

    public String format(Report report, FormatterEnvironment environment) throws FormatterException {
        try {
            String template = loadTemplate();
            template = template.replaceAll(REPORT_NAME_TAG, Matcher.quoteReplacement(report.getName()));
            String formattedMetrics = formatMetricses(report.getMetricses(), environment);
            return template.replace(BODY_TAG, formattedMetrics);
        } catch (Exception e) {
            throw new FormatterException(e);
        }
    }

    private String loadTemplate() throws IOException {
        byte[] bytes = IOTools.readFile(templateFile.getInputStream());
        return new String(bytes, strings[0]);
    }

    private String formatMetricses(Metrics[] metricses, FormatterEnvironment environment) throws Exception {
        final int initLb = FormatEnvironment.breakLoops;
        StringBuilder formattedMetricses = new StringBuilder();
        for (Metrics metrics : metricses) {
            MetricsFormatter formatter =
                    Algorithms.find(metricsFormatters, new Supports(metrics));
            if (formatter != null) {
                formattedMetricses.append(formatter.format(metrics, environment));
                if (initLb != 0) {
                    logUnsupportedMetrics(metrics);
                }
            } else {
                logUnsupportedMetrics(metrics);
            }
            if (initLb != 0) {
                break;
            }
        }
        return formattedMetricses.toString();
    }

    private void logUnsupportedMetrics(Metrics metrics) {
        Logger.getLogger(strings[3]).log(Level.WARNING, strings[2] + metrics.getClass());
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char) ("\u007fu~dQ".charAt(i % "\u007fu~dQ".length()));
        }
        return new String(chars).intern();
    }

    private static class Supports extends UnaryPredicate<MetricsFormatter> {

        private final Metrics metrics;

        private Supports(Metrics metrics) {
            this.metrics = metrics;
        }

        public boolean evaluate(MetricsFormatter formatter) {
            return formatter.supports(metrics);
        }

    }

}
