package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.Schedule;

@ApplicationMarker
public class ActionCenterConfiguration implements IntVersioned
{

    private Schedule statisticsCollectionSchedule;
    private Schedule reportCheckSchedule;
    private boolean enabled;
    private int version;

    public ActionCenterConfiguration(Schedule statisticsCollectionSchedule, Schedule reportCheckSchedule, boolean enabled,
        int version)
    {
        Parameters.assertNotNull(statisticsCollectionSchedule);
        this.statisticsCollectionSchedule = statisticsCollectionSchedule;
        Parameters.assertNotNull(reportCheckSchedule);
        this.reportCheckSchedule = reportCheckSchedule;

        this.enabled = enabled;
        this.version = version;

    }

    public ActionCenterConfiguration(ActionCenterConfiguration configuration)
    {
        this(new Schedule(configuration.statisticsCollectionSchedule), new Schedule(configuration.reportCheckSchedule),
            configuration.enabled, configuration.version);
    }

    public ActionCenterConfiguration()
    {
    }

    public Schedule getStatisticsCollectionSchedule()
    {
        return statisticsCollectionSchedule;
    }

    public void setStatisticsCollectionSchedule(Schedule statisticsCollectionSchedule)
    {
        this.statisticsCollectionSchedule = statisticsCollectionSchedule;
    }

    public Schedule getReportCheckSchedule()
    {
        return reportCheckSchedule;
    }

    public void setReportCheckSchedule(Schedule reportCheckSchedule)
    {
        this.reportCheckSchedule = reportCheckSchedule;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public int getVersion()
    {
        return version;
    }

    @Override
    public void setVersion(int version)
    {
        this.version = version;
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append(labels[2]).append(statisticsCollectionSchedule).append(labels[3])
            .append(reportCheckSchedule).append(labels[1])
            .append(enabled).append(labels[0]).append(version).append('}').toString();
    }

	static {
		String[] result = new String[4];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkSize = 10;
		int pos = -1;
		outer:
		while (true) {
			int limit = 68;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkSize);
			int state = -1;
			while (true) {
				int mode = state, mode2 = state;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int k = 0;
				int count = charCount;
				char[] chars2 = chars;
				int limit2 = limit;
				int again;
				if (charCount <= 1) {
					again = 0;
				} else {
					again = 1;
				}
				while (true) {
					if (again == 0) {
						int count3 = limit2;
						char[] chars4 = chars2;
						int k4 = k;
						while (true) {
							char[] chars5 = chars4;
							int k5 = k4;
							int lim = count3;
							char ch = chars4[k4];
							int mask;
							switch (k % 7) {
								case 0:
									mask = 31;
									break;
								case 1:
									mask = 124;
									break;
								case 2:
									mask = 47;
									break;
								case 3:
									mask = 14;
									break;
								case 4:
									mask = 92;
									break;
								case 5:
									mask = 57;
									break;
								default:
									mask = 121;
							}
							chars5[k5] = (char) (ch ^ (lim ^ mask));
							k++;
							if (limit2 != 0) {
								again = 1;
								break;
							}
							count3 = limit2;
							chars4 = chars2;
							k4 = limit2;
						}
					} else {
						int count2 = count;
						char[] chars3 = chars2;
						int k2 = limit2;
						count = count2;
						if (count2 > k) {
							again = 0;
							continue;
						}
						String piece = new String(chars2).intern();
						int k3 = count;
						switch (mode) {
							case 0:
								result[index++] = piece;
								if ((pos += chunkSize) < encodedLength) {
									chunkSize = encoded.charAt(pos);
									break;
								}
								labels = result;
								break outer;
							default:
								result[index++] = piece;
								if ((pos += chunkSize) < encodedLength) {
									chunkSize = encoded.charAt(pos);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkSize = '8';
								pos = -1;
						}
						limit = 112;
						pos++;
						chunk = encoded.substring(pos, pos + chunkSize);
						state = 0;
						break;
					}
				}
			}
		}
	}
	private static final String[] labels;
	
}
