package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;
import java.util.Date;

public class Report
{
    private String name;
    private Date date;

    private String description;
    private Date startDate;
    private Date endDate;
    private String username;

    private Metrics[] metricses;
    private int completenessPercents;
    private String errorMessage;

    public static int eventCount;
    
    private static final String[] strings = 
    	{ 
    	  decodeString(decodeChars("")), //0
    	  decodeString(decodeChars("")), //1
    	  decodeString(decodeChars("")), //2
    	  decodeString(decodeChars("")), //3
    	  decodeString(decodeChars("")), //4
    	  decodeString(decodeChars("")), //5 
    	  decodeString(decodeChars("")), //6 
    	  decodeString(decodeChars("")), //7 
    	  decodeString(decodeChars("")), //8 
    	  decodeString(decodeChars("")) //9 
    	};
     	 	
    public Report(String name, Date date, String description, Date startDate, Date endDate, String username, Metrics[] metricses, int completenessPercents, String errorMessage)
    {
    	this.name = name;
        this.date = date;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.username = username;
        this.metricses = metricses;
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;

        if (AbstractEvent.stateFlag)
        {
        	eventCount++;
        }
        	
    }

    public Report()
    {
        this("", new Date(), "", null, null, "", new Metrics[0], 0, "");
    }

    public Report(Report source)
    {
        this(source.name, source.date, source.description, source.startDate, source.endDate, source.username, source.getMetricses(), source.getCompletenessPercents(), source.getErrorMessage());
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        Assert.notNull(name);

        this.name = name;
    }

    public Date getDate()
    {
        return new Date(date.getTime());
    }

    public void setDate(Date date)
    {
        this.date = new Date(date.getTime());
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        Assert.notNull(description);

        this.description = description;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public Metrics[] getMetricses()
    {
        return metricses.clone();
    }

    public void setMetricses(Metrics[] metricses)
    {
        this.metricses = metricses.clone();
    }

    public int getCompletenessPercents()
    {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents)
    {
        Assert.inRangeInclusive(completenessPercents, 0L, 100L, strings[9]);

        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public boolean accepts(LogRecord record)
    {
        return acceptsUsername(record.getUsername()) && acceptsDate(record.getDate());
    }

    public void reset()
    {
    	for (Metrics metrics : this.metricses)
    	{
        	metrics.reset();

        	if (eventCount != 0) break;
    	}
        
        this.completenessPercents = 0;
        this.errorMessage = null;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Report report = (Report) o;

        return name.equals(report.name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        String result = new StringBuilder().append(strings[8])
			    .append(name).append('\'')
			    .append(strings[2])
			    .append(date)
			    .append(strings[0])
			    .append(description).append('\'')
			    .append(strings[4])
			    .append(startDate)
			    .append(strings[3])
			    .append(endDate)
			    .append(strings[1])
			    .append(username).append('\'')
			    .append(strings[7])
			    .append(Arrays.asList(metricses))
			    .append(strings[5])
			    .append(completenessPercents)
			    .append(strings[6])
			    .append(errorMessage).append('\'')
			    .append('}')
			    .toString();

        if (eventCount != 0) AbstractEvent.stateFlag = !AbstractEvent.stateFlag;

        return result;
    }

    private boolean acceptsUsername(String username)
    {
        return !StringTools.isValidString(this.username) || this.username.equals(username);
    }

    private boolean acceptsDate(Date date)
    {
        long time = date.getTime();

        return (startDate == null || startDate.getTime() <= time) && (endDate == null || time <= endDate.getTime());
    }
    
	private static char[] decodeChars(String encodedString) 
	{
		char[] charArray = encodedString.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x76;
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
				charArray[i] = (char) (ch ^ '4');
				break;
			case 1:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ 'c');
				break;
			case 2:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ 'N');
				break;
			case 3:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ '\u0014');
				break;
			case 4:
				ch = charArray[i];
				charArray[i] = (char) (ch ^ 'v');
				break;
			}
		}
		return new String(charArray).intern();
	}
	
}
