package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateTools;
import com.elrorio.util.Range;
import com.elrorio.util.Visitable$VisitorException;

import java.util.Date;

public class DailyStatistics implements Metrics<DailyStatistics$Visitor>
{
    private static final int DAYS_PER_MONTH = 31;

    private final DateMetricsBase base;

    private static final String text;
    
    static	
    {
    	text = decodeString(decodeChars(""));
    }
    
    public DailyStatistics()
    {        
        this(new DateMetricsBase(DAYS_PER_MONTH));
    }

    private DailyStatistics(DateMetricsBase base)
    {
        Assert.notNull(base);

        this.base = base;
    }

    public void update(Report report, LogRecord record)
    {
        Date logDate = record.getDate();

        final int currentDay = DateTools.getDay(logDate) - 1;

        final Range period = DateRange.getMonth(logDate);

        base.update(record, period, currentDay);
    }

    public void reset()
    {
        base.reset();
    }

    public Object accept(DailyStatistics$Visitor visitor) throws Visitable$VisitorException
    {
        return visitor.handle(this);
    }

    public DailyStatistics copy()
    {
        return new DailyStatistics(new DateMetricsBase(base));
    }

    public int getInnerPeriods()
    {
        return base.getInnerPeriods();
    }

    public double[] getUploads()
    {
        return base.getUploads();
    }

    public void setUploads(double[] uploads)
    {
        base.setUploads(uploads);
    }

    public double[] getDownloads()
    {
        return base.getDownloads();
    }

    public void setDownloads(double[] downloads)
    {
        base.setDownloads(downloads);
    }

    public double[] getAverageUploads()
    {
        return base.getAverageUploads();
    }

    public double[] getAverageDownloads()
    {
        return base.getAverageDownloads();
    }

    public int getCounter()
    {
        return base.getCounter();
    }

    public void setCounter(int counter)
    {
        base.setCounter(counter);
    }

    @Override
    public String toString()
    {
        return text;
    }
       
	private static char[] decodeChars(String encodedString) 
	{
		char[] charArray = encodedString.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x70;
		}
		return charArray;
	}

	private static String decodeString(char[] charArray) 
	{
		int length = charArray.length;

		for (int i = 0; length > i; ++i) 
		{
			switch (i % 5) 
			{
			case 0:
				char ch = charArray[i];
				charArray[i] = (char) (ch ^ '\u0004');
				break;
			case 1:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ 'r');
				break;
			case 2:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '\"');
				break;
			case 3:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '.');
				break;
			case 4:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ 'p');
				break;
			}
		}
		return new String(charArray).intern();
	}
}
