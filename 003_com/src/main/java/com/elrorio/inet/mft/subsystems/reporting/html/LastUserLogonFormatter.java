package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LastUserLogonFormatter extends HtmlMetricsFormatter {

    private final static String[] labels = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };

    public LastUserLogonFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return LastUserLogon.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        LastUserLogon lastUserLogon = (LastUserLogon) metrics;
        String title = labels[2];
        Map logons = lastUserLogon.getLogons();
        List usernames = new LinkedList(logons.keySet());
        Collections.sort(usernames);

        Object[][] data = new Object[logons.size()][2];
        DateFormat df = new SimpleDateFormat(labels[1]);
        int i = 0;
        for (Object username : usernames) {
            String s = (String) username;
            data[i][0] = s;
            data[i][1] = df.format((Date) logons.get(s));
            i++;
        }

        String[] columnNames = {labels[0], labels[3]};
        return new Table(title, columnNames, data);
    }

    private static char[] decodeToChars(String encodedText) {
        char[] buf = encodedText.toCharArray();
        if (buf.length < 2) buf[0] = (char) (((int) buf[0])^127);
        return buf;
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, length = buf.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buf[i] = (char) (buf[i] ^ 13);
                    break;
                case 1:
                    buf[i] = (char) (buf[i] ^ 66);
                    break;
                case 2:
                    buf[i] = (char) (buf[i] ^ 28);
                    break;
                case 3:
                    buf[i] = (char) (buf[i] ^ 13);
                    break;
                default:
                    buf[i] = (char) (buf[i] ^ 127);
            }
        }
        return new String(buf).intern();
    }
}
