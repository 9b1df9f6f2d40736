package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;

class ReportRunTask extends TimerTask
{
    private final String domain;
    private final String reportName;
    private final MftServer operation;
    private Timer t;

    ReportRunTask(MftServer operation, String domain, String reportName)
    {
        this.operation = operation;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(reportName);
        this.reportName = reportName;
    }

    public void scheduleNow()
    {
        schedule(Time.millis(0L));
    }

    public void schedule(Time delay)
    {
        t = new Timer(messages[1], true);
        t.schedule(this, delay.toMillis());
    }

    @Override
    public void run()
    {
        try
        {
            ExpiryScheduler expiryScheduler = operation.schedulers.schedulerFor(domain);
            Report rep = operation.reports.reportFor(domain, reportName);
            if (rep.searchResultUsed() && rep.isReRunSearch())
            {
                expiryScheduler.runSearch(rep.getSearchName());
            }
            expiryScheduler.runReport(rep.getName());
        }
        catch (Throwable x)
        {
            operation.handleError(messages[0], x);
        } finally
        {
            t.cancel();
        }
    }

    // decodes the string table
    static
    {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\026';
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (41 ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength)
            {
                break;
            }
            chunkLength = encoded.charAt(position);
        }

        messages = strings;
    }

    private static final String[] messages;

}
