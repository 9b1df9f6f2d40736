/*
 * Adds up uploaded and downloaded byte counts into a fixed number of slots, while subclasses
 * decide the outer period and which slot a date falls in. Each update first makes sure the
 * record's date lies inside a known period, adding a new one and bumping counter if not. It then
 * adds inbound bytes to an upload slot or outbound bytes to a download slot, depending on the
 * server status. Averages divide each slot total by counter, the number of distinct periods seen
 * since the last reset.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class AbstractDateMetrics implements Metrics {

    public static final String UPLOAD_KEY = "file uploaded";
    public static final String DOWNLOAD_KEY = "file downloaded";

    protected int innerPeriods;
    protected double[] uploads;
    protected double[] downloads;
    protected List periods;
    protected int counter;

    protected AbstractDateMetrics(int innerPeriods) {
        // Negative counts are rejected, while zero is allowed and yields empty slot arrays.
        Assert.greaterOrEqual(innerPeriods, 0L, "bad periods value");
        this.innerPeriods = innerPeriods;
        uploads = new double[this.innerPeriods];
        downloads = new double[this.innerPeriods];
        periods = new ArrayList();
    }

    public int getInnerPeriods() {
        return innerPeriods;
    }

    public double[] getUploads() {
        return uploads;
    }

    public void setUploads(double[] uploads) {
        this.uploads = uploads;
    }

    public double[] getDownloads() {
        return downloads;
    }

    public void setDownloads(double[] downloads) {
        this.downloads = downloads;
    }

    public double[] getAverageUploads() {
        return getAverageValues(uploads);
    }

    public double[] getAverageDownloads() {
        return getAverageValues(downloads);
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void update(Report report, LogRecord record) {
        Date date = record.getDate();
        updatePeriods(date);
        String status = record.getServerStatus();
        final int index = getValueIndex(date);
        // Status is matched case-insensitively and a byte count of -1 is skipped. A record adds to
        // at most one array, and an index outside 0..innerPeriods-1 throws
        // ArrayIndexOutOfBoundsException.
        if (UPLOAD_KEY.equalsIgnoreCase(status) && -1 != record.getInboundBytes()) {
            uploads[index] += record.getInboundBytes();
        } else if (DOWNLOAD_KEY.equalsIgnoreCase(status) && -1 != record.getOutboundBytes()) {
            downloads[index] += record.getOutboundBytes();
        }
    }

    /**
     * The arrays keep their length and are zero-filled rather than reallocated.
     */
    public void reset() {
        periods.clear();
        counter = 0;
        Arrays.fill(uploads, 0d);
        Arrays.fill(downloads, 0d);
    }

    public abstract Object clone();

    public String toString() {
        return getName();
    }

    protected void updatePeriods(Date date) {
        // Linear scan that stops at the first period containing the date; only an uncovered date
        // creates a period, so counter equals periods.size() after each call.
        for (int i = 0, s = periods.size(); i < s; i++) {
            final Range period = (Range) periods.get(i);
            if (period.includes(date)) {
                return;
            }
        }
        final Range newPeriod = createNewPeriod(date);
        periods.add(newPeriod);
        counter++;
    }

    protected abstract Range createNewPeriod(Date date);
    protected abstract int getValueIndex(Date date);

    protected double[] getAverageValues(double[] total) {
        double[] averages = new double[total.length];
        // With no periods seen, all-zero averages are returned instead of dividing by zero.
        if (counter == 0) {
            return averages;
        }
        for (int i = 0; i < averages.length; i++) {
            // Example: an upload slot total of 600 with counter 3 gives an average of 200.
            averages[i] = total[i] / counter;
        }
        return averages;
    }

}
