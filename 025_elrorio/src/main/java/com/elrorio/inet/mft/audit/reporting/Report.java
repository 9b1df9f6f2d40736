package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.util.Assert;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.SystemClock;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

@ApplicationMarker
public class Report implements Serializable, IntVersioned {

    private String name;
    private Date date;
    private String description;
    private String searchName;
    private boolean reRunSearch;
    private Metrics[] metricses;
    private int completenessPercents;
    private String errorMessage;
    private long creationDate;
    private int version;
    private static final String[] strings;

    // Decodes the text fragments used by toString() and the range check message
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 14;
        setEnabled(true);
        int key = 80;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
            } else if (!lastPart) {
                data = "";
                dataLength = "".length();
                segmentLength = 16;
                key = 79;
                lastPart = true;
                position = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public Report(String name, Date date, String description, String searchName, boolean reRunSearch, Metrics[] metricses, int completenessPercents, String errorMessage, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(date);
        this.date = date;
        Parameters.assertNotNull(description);
        this.description = description;
        this.searchName = searchName;
        this.reRunSearch = reRunSearch;
        Parameters.assertNotNull(metricses);
        this.metricses = metricses;
        this.completenessPercents = completenessPercents;
        Parameters.assertNotNull(errorMessage);
        this.errorMessage = errorMessage;
        this.creationDate = creationDate;
        this.version = version;
    }

    public Report() {
        this("", new Date(SystemClock.currentTimeMillis()), "", null, false, new Metrics[0], 0, "", 0, 0);
    }

    public Report(Report original) {
        this(original.name, original.date, original.description, original.searchName, original.reRunSearch, original.metricses.clone(), original.completenessPercents, original.errorMessage, original.creationDate, original.version);
        this.version = original.version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public Date getDate() {
        return new Date(date.getTime());
    }

    public void setDate(Date date) {
        this.date = new Date(date.getTime());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public boolean isReRunSearch() {
        return reRunSearch;
    }

    public void setReRunSearch(boolean reRunSearch) {
        this.reRunSearch = reRunSearch;
    }

    public Metrics[] getMetricses() {
        return metricses.clone();
    }

    public void setMetricses(Metrics[] metricses) {
        this.metricses = metricses.clone();
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Assert.inRangeInclusive(completenessPercents, 0L, 100L, strings[4]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void reset() {
        boolean disabled = isDisabled();
        for (Metrics metrics : metricses) {
            metrics.reset();
            if (disabled) {
                return;
            }
        }
        this.completenessPercents = 0;
        this.errorMessage = null;
    }

    public void setStartDate(Date beginDate) {
    }

    public void setEndDate(Date endDate) {
    }

    public void setUsername(String username) {
    }

    public boolean completed() {
        return errorOccurred() || completenessPercents == 100;
    }

    public boolean errorOccurred() {
        return StringUtils.isNotEmpty(errorMessage);
    }

    public boolean searchResultUsed() {
        return StringUtils.isNotEmpty(searchName);
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Report report = (Report) o;

        return name.equals(report.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        boolean disabled = isDisabled();
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[8]).append(name).append('\'');
        sb.append(strings[2]).append(date);
        sb.append(strings[10]).append(description).append('\'');
        sb.append(strings[5]).append(searchName).append('\'');
        sb.append(strings[0]).append(reRunSearch);
        sb.append(strings[7]).append(Arrays.toString(metricses));
        sb.append(strings[6]).append(completenessPercents);
        sb.append(strings[9]).append(errorMessage).append('\'');
        sb.append(strings[3]).append(creationDate);
        sb.append(strings[1]).append(version);
        sb.append('}');
        String result = sb.toString();
        if (disabled) {
            Parameters.setFlags(new String[2]);
        }
        return result;
    }

    private static boolean enabled;

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
