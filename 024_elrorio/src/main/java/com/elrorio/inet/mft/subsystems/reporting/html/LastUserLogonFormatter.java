package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LastUserLogonFormatter extends HtmlMetricsFormatter {
    private static final String[] labels = new String[] {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    public LastUserLogonFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics m) {
        return LastUserLogon.class.equals(m.getClass());
    }

    @Override
    protected Table createTable(Metrics m) {
        LastUserLogon ll = (LastUserLogon) m;
        String title = labels[3];

        Map logonsTemp = ll.getLogons();
        List users = new LinkedList(logonsTemp.keySet());
        Collections.sort(users);
        Object[][] rows = new Object[logonsTemp.size()][2];

        int index = 0;
        DateFormat format = new SimpleDateFormat(labels[1]);

        for (Iterator it = users.iterator(); it.hasNext(); index++) {
            String s = (String) it.next();
            rows[index][0] = s;
            rows[index][1] = format.format((Date) logonsTemp.get(s));
        }

        return new Table(title, new String[] {
            labels[0],
            labels[2]
        }, rows);
    }

    private static char[] encodeChars(String s) {
        char[] source = s.toCharArray();
        if (s.length() < 2) {
            source[0] ^= 26;
        }
        return source;
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            int key;
            switch (i % 0B101) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 0B00011010;
                    break;
            }
            source[i] ^= key;
        }
        return new String(source).intern();
    }
}
