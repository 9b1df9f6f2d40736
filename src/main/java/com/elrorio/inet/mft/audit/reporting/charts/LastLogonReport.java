package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LastLogonReport extends AbstractReportGenerator {
    private static final String[] labels = {
      xorDecode(xorChars("")),
      xorDecode(xorChars("")),
      xorDecode(xorChars(""))
    };
    
    public LastLogonReport(HtmlTableWriter writer, ReportExporter exporter) {
        super(writer, exporter);
    }

    public Class getMetricsClass() {
        return LastUserLogon.class;
    }

    @Override
    protected ReportTableModel createTable(Metrics metrics) {
        int useIntern = AbstractReportGenerator.debugMode;
        checkMetrics(metrics);

        LastUserLogon stat = (LastUserLogon) metrics;
        String name = baseName(metrics);

        Map logons = stat.getLogons();
        List<String> logonKeys = new LinkedList<String>(logons.keySet());
        Collections.sort(logonKeys);
        Object[][] data = new Object[logons.size()][2];

        int i = 0;
        DateFormat dtf = new SimpleDateFormat(labels[1]);

        for (String u : logonKeys) {
            data[i][0] = u;
            data[i][1] = dtf.format((Date) logons.get(u));
            i++;

            if (useIntern != 0) {
                break;
            }
        }

        // Create table
        return new DataTable(data, new String[] { labels[2], labels[0] }, name);
    }

    @Override
    protected Chart createChartData(Metrics metrics) {
        return  null;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, length = data.length; length > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 'O';
                    break;
                case 1:
                    mask = '4';
                    break;
                case 2:
                    mask = '_';
                    break;
                case 3:
                    mask = 'U';
                    break;
                case 4:
                default:
                    mask = '\u0005';
                    break;
            }

            data[i] ^= mask;
        }
        return new String(data).intern();
    }

    private static char[] xorChars(String data) {
        char[] result = data.toCharArray();
        if (result.length < 2) {
            result[0] ^= 5;
        }
        return result;
    }
}
