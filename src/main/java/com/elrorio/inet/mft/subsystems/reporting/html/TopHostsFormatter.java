package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;

public class TopHostsFormatter extends HtmlMetricsFormatter {

    private static final String IP;
    private static final String SESSIONS;
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    static {
        IP = decode("");
        SESSIONS = decode("");
    }

    // Reverses the XOR masking of the column labels
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for(int index = 0; index < chars.length; ++index) {
            char key;
            switch(index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 83;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }

    public TopHostsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    @Override
    public boolean supports(Metrics metrics) {
        return TopHosts.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean skip = skipEntries;
        TopHosts hosts = (TopHosts)metrics;
        String[] hostNames = hosts.getHosts();
        int count = hostNames.length < 50?hostNames.length:50;
        Object[][] rows = new Object[count][];
        int index = 0;

        String[] columns;
        while(true) {
            if(index < count) {
                columns = hostNames;
                if(skip) {
                    break;
                }

                String host = columns[index];
                long sessionCount = hosts.getSessionCount(host);
                rows[index] = new Object[]{host, sessionCount};
                ++index;
                if(!skip) {
                    continue;
                }
            }

            columns = new String[]{IP, SESSIONS};
            break;
        }

        String[] headers = columns;
        String title = this.getTitle(metrics, count);
        return new Table(title, headers, rows);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean skip = skipEntries;
        TopHosts hosts = (TopHosts)metrics;
        String[] hostNames = hosts.getHosts();
        int count = hostNames.length < 5?hostNames.length:5;
        String title = this.getTitle(metrics, count);
        Chart chart = new Chart(title, IP, SESSIONS);
        int index = 0;

        Chart result;
        while(index < count) {
            String host = hostNames[index];
            long sessionCount = hosts.getSessionCount(host);
            result = chart;
            if(skip) {
                return result;
            }

            result.addValue(host, sessionCount);
            ++index;
            if(skip) {
                break;
            }
        }

        result = chart;
        return result;
    }
}
