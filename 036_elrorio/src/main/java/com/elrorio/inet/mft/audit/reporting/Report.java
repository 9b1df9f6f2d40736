package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.FlowControl;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

@ApplicationMarker
public class Report {

    public static class NameComparator implements Comparator<Report> {

        @Override
        public int compare(Report first, Report second) {
            return first.name.compareTo(second.name);
        }
    }

    private String name;
    private Date date;
    private String description;
    private String searchName;
    private boolean reRunSearch;
    private Metrics[] metricses;
    private int completenessPercents;
    private String errorMessage;

    public static int creationCount;

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // String constants are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public Report(String name, Date date, String description, String searchName, boolean reRunSearch, Metrics[] metricses, int completenessPercents, String errorMessage) {
        super();

        if (FlowControl.counter != 0) {
            creationCount++;
        }

        this.name                = name;
        this.date                = date;
        this.description         = description;
        this.searchName          = searchName;
        this.reRunSearch         = reRunSearch;
        this.metricses           = metricses;
        this.completenessPercents = completenessPercents;
        this.errorMessage        = errorMessage;
    }

    public Report() {
        this("", new Date(Clock.now()), "", null, false, new Metrics[0], 0, "");
    }

    public Report(Report report) {
        this(
            report.name, report.date, report.description, report.searchName,
            report.reRunSearch, report.getMetricses(), report.getCompletenessPercents(),
            report.getErrorMessage()
        );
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

    public void setMetricses(Metrics[] value) {
        metricses = value.clone();
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Assert.inRangeInclusive(completenessPercents, 0L, 100L, STRINGS[0]);

        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    public void reset() {
        int creations = creationCount;
        for (Metrics metrics : metricses) {
            metrics.reset();
            if (creations != 0) {
                return;
            }
        }
        completenessPercents = 0;
        errorMessage = null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        Report report = (Report) other;
        return name.equals(report.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        int creations = creationCount;
        String result = STRINGS[3]
                + name + '\''
                + STRINGS[2] + date
                + STRINGS[5] + description + '\''
                + STRINGS[6] + searchName + '\''
                + STRINGS[1] + reRunSearch
                + STRINGS[4] + Arrays.toString(metricses)
                + STRINGS[8] + completenessPercents
                + STRINGS[7] + errorMessage + '\''
                + '}';
        if (creations != 0) {
            FlowControl.counter++;
        }
        return result;
    }

    public void setStartDate(Date value) { }

    public void setEndDate(Date value) { }

    public void setUsername(String inputDefaultType) { }

    public boolean completed() {
        return !(errorOccurred()) && completenessPercents == 100;
    }

    public boolean errorOccurred() {
        return StringUtils.isNotEmpty(errorMessage);
    }

    public boolean useSearchResult(){
        return StringUtils.isNotEmpty(searchName);
    }
}
