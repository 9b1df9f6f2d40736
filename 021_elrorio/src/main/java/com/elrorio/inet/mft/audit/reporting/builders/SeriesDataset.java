package com.elrorio.inet.mft.audit.reporting.builders;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class creates a data set for chart report.
 *
 */
public class SeriesDataset implements ChartResult {

    /**
     * List of series.
     */
    private List series;

    /**
     * Keys.
     */
    private List keys;

    /**
     * Chart title.
     */
    private String title;

    /**
     * Chart subtitle.
     */
    private String subtitle;

    /**
     * Label for Y axis.
     */
    private String yLabel;

    /**
     * Series labels.
     */
    private String[] labels;

    /**
     * Chart width.
     */
    private int width;

    /**
     * Chart height.
     */
    private int height;

    /**
     * Whether to display the legend.
     */
    private boolean legend;

    /**
     * Whether bars are stacked (applies to stacked bars).
     */
    private boolean stacked;

    /**
     * Whether bars are animated.
     */
    private boolean animated;

    /**
     * Constructs a new SeriesDataset.
     *
     * @param title title
     * @param subtitle subtitle
     * @param yLabel yLabel
     */
    public SeriesDataset(String title, String subtitle, String yLabel) {
        this(title, subtitle, yLabel, new String[0], true);
    }

    /**
     * Constructs a new SeriesDataset.
     *
     * @param title title
     * @param subtitle subtitle
     * @param yLabel yLabel
     * @param labels labels
     */
    public SeriesDataset(String title, String subtitle, String yLabel, String[] labels) {
        this(title, subtitle, yLabel, labels, true);
    }

    /**
     * Constructs a new SeriesDataset.
     *
     * @param title title
     * @param subtitle subtitle
     * @param yLabel yLabel
     * @param labels labels
     * @param legend legend
     */
    public SeriesDataset(String title, String subtitle, String yLabel, String[] labels, boolean legend) {
        this(title, subtitle, yLabel, labels, 640, 400, legend);
    }

    /**
     * Constructs a new SeriesDataset.
     *
     * @param title title
     * @param subtitle subtitle
     * @param yLabel yLabel
     * @param labels labels
     * @param width width
     * @param height height
     * @param legend legend
     */
    public SeriesDataset(String title, String subtitle, String yLabel, String[] labels, int width, int height, boolean legend) {
        Assert.notNull(title);
        Assert.notNull(subtitle);
        Assert.notNull(yLabel);

        this.series = new ArrayList();
        this.keys = new ArrayList();
        this.title = title;
        this.subtitle = subtitle;
        this.yLabel = yLabel;
        this.labels = labels;

        setWidth(width);
        setHeight(height);

        this.legend = legend;

        setStacked(false);
        setAnimated(false);
    }

    /**
     * Reports all sample keys in this collection.
     *
     * @return list of all sample keys in this collection
     */
    public List getKeys() {
        return(Collections.unmodifiableList(keys));
    }

    /**
     * Convenience method that wrap input param into entity and add new sample data: key->value.
     *
     * @param key series object key (can be String, Integer etc.)
     * @param value new value that will be added
     */
    public void addValue(Object key, double value) {
        addSample(key, new Double(value));
    }

    /**
     * Installs new sample data to the series with a given <em>key</em>.
     *
     * @param key the series to which the <em>value</em> will be added (can be Integer, String etc.)
     * @param value the value for the new sample
     */
    public void addSample(Object key, Number value) {
        Assert.notNull(key);
        Assert.notNull(value);

        List samples = null;

        if (this.keys.contains(key)) {
            int index = this.keys.indexOf(key);
            samples = (List) this.series.get(index);
            if (!BaseReportBuilder.debugFlag) {
                samples.add(value);
                return;
            }
        }

        // new series
        samples = new ArrayList();
        this.keys.add(key);
        this.series.add(samples);
        samples.add(value);
    }

    /**
     * Sets samples for given key.
     *
     * @param key key
     * @param newSamples newSamples
     */
    public void setSamples(Object key, Number[] newSamples) {
        Assert.notNull(key);
        Assert.notNull(newSamples);

        ArrayList samples = new ArrayList(Arrays.asList(newSamples));

        if (this.keys.contains(key)) {
            int index = this.keys.indexOf(key);
            this.series.set(index, samples);
            if (!BaseReportBuilder.debugFlag) {
                return;
            }
        }

        this.keys.add(key);
        this.series.add(samples);
    }

    /**
     * Gets samples for a key.
     *
     * @param key series key
     * @return numbers for the input key
     */
    public Number[] getSamples(Object key) {
        Assert.notNull(key);
        List samples;

        if (this.keys.contains(key)) {
            int index = this.keys.indexOf(key);
            samples = (List) this.series.get(index);
            if (BaseReportBuilder.debugFlag) {
                samples = Collections.EMPTY_LIST;
            }
        } else {
            samples = Collections.EMPTY_LIST;
        }

        return((Number[]) samples.toArray(new Number[samples.size()]));
    }

    /**
     * Returns title.
     * 
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns subtitle.
     * 
     * @return subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns label for Y-axis.
     * 
     * @return label for y axis
     */
    public String getYLabel() {
        return yLabel;
    }

    /**
     * Returns the series label at the given index.
     *
     * @param index index
     * @return label for element by index
     */
    public String getLabel(int index) {
        return labels[index];
    }

    /**
     * Returns width of future chart.
     * 
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets width of future chart.
     * 
     * @param width width
     */
    public void setWidth(int width) {
        Assert.greater(width, 0L, messages[1]);
        this.width = width;
    }

    /**
     * Returns height of future chart.
     * 
     * @return height of future chart
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets height of future chart.
     * 
     * @param height height of future chart
     */
    public void setHeight(int height) {
        Assert.greater(height, 0L, messages[0]);
        this.height = height;
    }

    /**
     * Checks whether to display the legend.
     * 
     * @return <code>true</code> if to display legend and <code>false</code> otherwise
     */
    public boolean isLegend() {
        return legend;
    }

    /**
     * Checks whether bars are stacked (applies to stacked bars).
     * 
     * @return <code>true</code> if bars are stacked and <code>false</code> otherwise
     */
    public boolean isStacked() {
        return stacked;
    }

    /**
     * Sets whether bars are stacked (applies to stacked bars).
     * 
     * @param stacked stacked
     */
    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }

    /**
     * Checks whether bars are animated.
     * 
     * @return <code>true</code> if bars are animated and <code>false</code> otherwise
     */
    public boolean isAnimated() {
        return animated;
    }

    /**
     * Sets whether bars are animated.
     * 
     * @param animated animated
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Strings.
     */
    private static final String[] messages = {
            decodeXor(toXorChars("")), decodeXor(toXorChars(""))
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0017');
        }
        return chars;
    }

    private static String decodeXor(char[] EncryptedKey) {
        int size = EncryptedKey.length;
        for (int i = 0; (size = size) > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 65;
                    break;
                default:
                    mask = 23;
                    break;
            }
            EncryptedKey[i] = (char) (EncryptedKey[i] ^ mask);
        }
        return (new String(EncryptedKey).intern());
    }
}
