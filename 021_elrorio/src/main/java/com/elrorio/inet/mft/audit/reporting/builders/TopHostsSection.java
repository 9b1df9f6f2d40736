package com.elrorio.inet.mft.audit.reporting.builders;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;

/**
 * This class provides a section builder that displays top hosts.
 *
 */
public class TopHostsSection extends BaseReportBuilder {

    /**
     * First header.
     */
    private static final String firstHeader = decodeKey(prepareKey(""));

    /**
     * Second header.
     */
    private static final String secondHeader = decodeKey(prepareKey(""));

    /**
     * Maximum number of rows to display in a table.
     */
    private static final int maxRows = 50;

    /**
     * Number of bars to display in a summary (from top).
     */
    private static final int summaryRowCount = 5;

    /**
     * Constructs a new TopHostsSection.
     *
     * @param context context
     * @param chartFormat chartFormat
     */
    public TopHostsSection(ReportContext context, ChartFormat chartFormat) {
        super(context, chartFormat);
    }

    /**
     * Getter for supported metrics type.
     *
     * @return supported metrics that will be used
     */
    public Class getMetricsType() {
        return TopHosts.class;
    }

    @Override
    protected ReportResult buildResult(Metrics metrics) {
        boolean debug = debugFlag;
        validateMetrics(metrics);
        TopHosts hosts = (TopHosts) metrics;

        String[] _hosts = hosts.getHosts();
        int length = (_hosts.length < maxRows) ? _hosts.length : maxRows;
        Object[][] data = new Object[length][];

        int i = 0;
        String host;
        long sessionCount;
        while (i < length) {
            host = _hosts[i];
            sessionCount = hosts.getSessionCount(host);
            data[i] = new Object[] {host, new Long(sessionCount)};
            i++;
            if (debug) {
                break;
            }
        }

        String[] headers = {firstHeader, secondHeader};
        String title = buildTitle(metrics, length);
        return new TableReport(data, headers, title);
    }

    @Override
    protected ChartResult buildDataset(Metrics metrics) {
        boolean debug = debugFlag;
        validateMetrics(metrics);
        TopHosts hosts = (TopHosts) metrics;

        String[] _hosts = hosts.getHosts();
        int length = (_hosts.length < summaryRowCount) ? _hosts.length : summaryRowCount;
        String title = buildTitle(metrics, length);
        ChartResult dataset = new SeriesDataset(title, firstHeader, secondHeader);

        int i = 0;
        String host;
        long sessionCount;
        while (i < length) {
            host = _hosts[i];
            sessionCount = hosts.getSessionCount(host);
            dataset.addSample(host, new Long(sessionCount));
            i++;
            if (debug) {
                break;
            }
        }

        return dataset;
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'X');
        }
        return(chars);
    }

    private static String decodeKey(char[] EncryptedKey) {
        int size = EncryptedKey.length;
        for (int i = 0; (size = size) > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 76;
                    break;
                default:
                    mask = 88;
                    break;
            }
            EncryptedKey[i] = (char) (EncryptedKey[i] ^ mask);
        }
        return (new String(EncryptedKey).intern());
    }
}
