package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LastUserLogonFormatter extends HtmlMetricsFormatter {

    public LastUserLogonFormatter(ChartFormatter chartFormat,
                                  TableFormatter tableFormat) {
        super(chartFormat, tableFormat);
    }

    public boolean supports(Metrics metrics) {
        return LastUserLogon.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        String tableTitle;
        String usernameColumn;
        String lastLogonColumn;

        Map data;
        List usernames;

        tableTitle = LastUserLogonFormatter.labels[3];

        LastUserLogon lastUserLogon = (LastUserLogon) metrics;
        data = lastUserLogon.getLogons();

        usernames = new LinkedList(data.keySet());
        usernameColumn = LastUserLogonFormatter.labels[2];
        lastLogonColumn = LastUserLogonFormatter.labels[1];
        String[] columns = {usernameColumn, lastLogonColumn};

        Collections.sort(usernames);

        Object values[][] = new Object[data.size()][2];
        int row = 0;
        SimpleDateFormat formatter = new SimpleDateFormat(LastUserLogonFormatter.labels[0]);

        for (
                Iterator iter = usernames.iterator();
                iter.hasNext(); row++
                ) {
            String username = (String) iter.next();
            Date lastLogged = (Date) data.get(username);

            values[row][0] = username;
            values[row][1] = formatter.format(lastLogged);

            if ((HtmlMetricsFormatter.breakFlag == 0)) {
                continue;
            }
            break;
        }

        return new Table(tableTitle, columns, values);
    }


    private static final String[] labels = {decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer(""))};

    private static char[] toCharBuffer(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x7c;
        return c;
    }

    private static String decodeToString(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            int t = ca[i];
            switch (i % 5) {
                case 0:
                    t ^= 124;
                    break;
                case 1:
                    t ^= 105;
                    break;
                case 2:
                    t ^= 34;
                    break;
                case 3:
                    t ^= 8;
                    break;
                default:
                    t ^= 124;
            }
            ca[i] = (char) t;
        }
        return (new String(ca)).intern();
    }
}
