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

public class LastUserLogonFormatter extends HtmlMetricsFormatter
{
    private static final String[] logonLabels;

    public LastUserLogonFormatter(ChartFormatter chartFormat, TableFormatter tableFormat)
    {
        super(chartFormat, tableFormat);
    }

    public boolean supports(Metrics metrics)
    {
        return LastUserLogon.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics)
    {
        boolean TEST = HtmlMetricsFormatter.singleEntryMode;
        final LastUserLogon metricses = (LastUserLogon)metrics;
        String title = logonLabels[3];
        final Map logons = metricses.getLogons();
        List users = new LinkedList(logons.keySet());
        Collections.sort(users);
        Object[][] data = new Object[ logons.size() ][ 2 ];
        int i = 0;
        DateFormat dFormat = new SimpleDateFormat(logonLabels[2]);
        for(Iterator it = users.iterator(); it.hasNext(); i++)
        {
            String username = (String)it.next();
            data[i][0] = username;
            data[i][1] = dFormat.format( (Date)logons.get(username) );
            if(TEST) break;
        }
        return new Table(title, new String[]{logonLabels[0], logonLabels[1]}, data);
    }

    private static char[] prepareChars(String chars)
    {
        char[] c = chars.toCharArray();
        if(c.length < 2)
        {
            c[0] ^= 0x11;
        }
        return c;
    }

    private static String decodeChars(char[] chars)
    {
        int l = chars.length;
        for (int i = 0; i < l; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 0x17 :
                    (i % 5 == 1 ? 0x31 :
                            (i % 5 == 2 ? 0x7b :
                                    (i % 5 == 3 ? 0x6 : 0x11))));
        }

        return new String( chars).intern();
    }

    static
    {
        logonLabels = new String[]{decodeChars(prepareChars("")),
                decodeChars(prepareChars("")),
                decodeChars(prepareChars("")),
                decodeChars(prepareChars(""))};
    }
}
