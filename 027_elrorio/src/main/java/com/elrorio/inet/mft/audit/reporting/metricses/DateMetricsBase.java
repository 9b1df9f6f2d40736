package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Range;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateMetricsBase
{
    private static final String STATUS_UPLOAD;
    private static final String STATUS_DOWNLOAD;

    private int innerPeriods;

    private double[] uploads;
    private double[] downloads;

    private List<Range> periods;

    private int counter;

    private static final String message;

    static
    {
    	message = decodeString(decodeChars(""));
    	STATUS_DOWNLOAD = decodeString(decodeChars(""));
    	STATUS_UPLOAD = decodeString(decodeChars(""));
    }

    public DateMetricsBase(int innerPeriods)
    {
    	Assert.greaterOrEqual(innerPeriods, 0L, message);

        this.innerPeriods = innerPeriods;

        uploads = new double[this.innerPeriods];
        downloads = new double[this.innerPeriods];

        periods = CollectionTools.newLinkedList();
    }

    public DateMetricsBase(DateMetricsBase source)
    {
        this.innerPeriods = source.innerPeriods;

        this.uploads = source.uploads.clone();
        this.downloads = source.downloads.clone();

        this.periods = CollectionTools.copy(source.periods);

        this.counter = source.counter;
    }

    public int getInnerPeriods()
    {
        return this.innerPeriods;
    }

    public double[] getUploads()
    {
        return this.uploads;
    }

    public void setUploads(double[] uploads)
    {
        this.uploads = uploads;
    }

    public double[] getDownloads()
    {
        return this.downloads;
    }

    public void setDownloads(double[] downloads)
    {
        this.downloads = downloads;
    }

    public double[] getAverageUploads()
    {
        return getAverageValues(this.uploads);
    }

    public double[] getAverageDownloads()
    {
        return getAverageValues(this.downloads);
    }

    public int getCounter()
    {
        return this.counter;
    }

    public void setCounter(int counter)
    {
        this.counter = counter;
    }

    public void update(LogRecord record, Range period, int periodNumber)
    {
        updatePeriods(record.getDate(), period);

        if (record.serverStatusEquals(STATUS_UPLOAD) && record.inboundBytesSet())
        {
            this.uploads[periodNumber] += record.getInboundBytes();

            if (!TopMetricsBase.breakAfterFirst)
            	return;
        }

        if (record.serverStatusEquals(STATUS_DOWNLOAD) && record.outboundBytesSet())
        {
            this.downloads[periodNumber] += record.getOutboundBytes();
        }
    }

    public void reset()
    {
        Arrays.fill(uploads, 0.0);
        Arrays.fill(downloads, 0.0);

        periods.clear();

        counter = 0;
    }

    public void updatePeriods(Date date, Range period)
    {
    	boolean bool = TopMetricsBase.breakAfterFirst;
    	for (Range range : this.periods)
    	{
            if (range.includes(date))
            	return;
            
            if (bool) break;
    	}
            
        this.periods.add(period);  
        
        this.counter++;
    }

    private double[] getAverageValues(double[] source)
    {
        double[] result = new double[source.length];

        boolean bool = TopMetricsBase.breakAfterFirst;
        
        if (this.counter == 0)
        {
            return result;
        }

        for (int i = 0; i < result.length; i++)
        {
            result[i] = source[i] / this.counter;
        	
        	if (bool) break;
        }

        return result;
    }
    
	private static char[] decodeChars(String encodedString) 
	{
		char[] charArray = encodedString.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x22;
		}
		return charArray;
	}

	private static String decodeString(char[] charArray)
	{
		int length = charArray.length;

		for (int i = 0; length > i; ++i) {
			switch (i % 5) {
			case 0:
				char ch = charArray[i];
				charArray[i] = (char) (ch ^ '\r');
				break;
			case 2:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ 'N');
				break;
			case 1:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '\u0004');
				break;
			case 3:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '$');
				break;
			case 4:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '\"');
				break;
			}
		}
		return new String(charArray).intern();
	}
}
