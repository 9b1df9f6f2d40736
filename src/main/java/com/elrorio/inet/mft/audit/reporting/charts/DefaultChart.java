package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class represents the default Chart implementation.
 */
public class DefaultChart implements Chart {
    private List values;
    private List keys;

    private String title;
    private String keyLabel;
    private String valueLabel;
    private String[] labels;

    private int width;
    private int height;
    private boolean enabled;
    private boolean labelsVisible;
    private boolean gridVisible;

    private static final String[] errorMessages;

    static {
        errorMessages = new String[]{xorToString(xorChars("")), xorToString(
                xorChars(""))};
    }

    /**
     * Creates a default chart.
     * @param title The chart title (null not allowed).
     * @param keyLabel A label that describes keys (null not allowed).
     * @param valueLabel A label that describes values (null not allowed).
     * @see #DefaultChart(String,String,String,String[])
     */
    public DefaultChart(String title, String keyLabel, String valueLabel) {
        this(title, keyLabel, valueLabel, new String[0], true);
    }

    /**
     * Creates a default chart.
     * @param title The chart title (null not allowed).
     * @param keyLabel A label that describes keys (null not allowed).
     * @param valueLabel A label that describes values (null not allowed).
     * @param labels Any texts you want to add to the chart.
     * @see #DefaultChart(String,String,String,String[],boolean)
     */
    public DefaultChart(String title, String keyLabel, String valueLabel, String[] labels) {
        this(title, keyLabel, valueLabel, labels, true);
    }

    /**
     * Creates a default chart.
     * @param title The chart title (null not allowed).
     * @param keyLabel A label that describes keys (null not allowed).
     * @param valueLabel A label that describes values (null not allowed).
     * @param labels Any texts you want to add to the chart.
     * @param enabled Whether to enable this chart's rendering or not.
     *      @see #DefaultChart(String,String,String,String[],int,int,boolean)
     */
    public DefaultChart(String title, String keyLabel, String valueLabel, String[] labels, boolean enabled) {
        this(title, keyLabel, valueLabel, labels, DEFAULT_WIDTH, DEFAULT_HEIGHT, enabled);
    }

    /**
     * Creates a default chart.
     * @param title The chart title (null not allowed).
     * @param keyLabel A label that describes keys (null not allowed).
     * @param valueLabel A label that describes values (null not allowed).
     * @param labels Any texts you want to add to the chart.
     * @param width A width in pixels for this chart.
     * @param height A height in pixels for this chart.
     * @param enabled Whether to enable this chart's rendering or not.
     */
    public DefaultChart(String title, String keyLabel, String valueLabel, String[] labels,
            int width, int height, boolean enabled) {

        Assert.notNull(title);
        Assert.notNull(keyLabel);
        Assert.notNull(valueLabel);

        values = new ArrayList();
        keys = new ArrayList();

        this.title = title;
        this.keyLabel = keyLabel;
        this.valueLabel = valueLabel;
        this.labels = labels;

        setWidth(width);
        setHeight(height);

        this.enabled = enabled;
        this.setLabelsVisible(false);
        this.setGridVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    public List getKeys() {
        return Collections.unmodifiableList(keys);
    }

    /**
     * Adds a key-value pair to this chart.
     * @param key The arbitrary key for this value.
     * @param value The value to associate.
     */
    public void addValue(Object key, double value) {
        addValue(key, new Double(value));
    }

    /**
     * {@inheritDoc}
     */
    public void addValue(Object key, Number value) {
        Assert.notNull(key);
        Assert.notNull(value);

        List valList = null;
        if (keys.contains(key)) {
            int idx = keys.indexOf(key);
            valList = (List)values.get(idx);
            if (AbstractReportGenerator.debugMode == 0) {
                valList.add(value);
                return;
            }
        }
        valList = new ArrayList();
        keys.add(key);
        values.add(valList);
        valList.add(value);
    }

    /**
     * {@inheritDoc}
     */
    public void setValues(Object key, Number[] numbers) {
        Assert.notNull(key);
        Assert.notNull(numbers);

        ArrayList valList = new ArrayList(Arrays.asList(numbers));
        if (keys.contains(key)) {
            int idx = keys.indexOf(key);
            values.set(idx, valList);
            if (AbstractReportGenerator.debugMode == 0) {
                return;
            }
        }
        keys.add(key);
        values.add(valList);
    }

    /**
     * {@inheritDoc}
     */
    public Number[] getValues(Object key) {
        Assert.notNull(key);

        List elms;
        if (keys.contains(key)) {
            int idx = keys.indexOf(key);
            elms = (List)values.get(idx);
            if (AbstractReportGenerator.debugMode != 0) {
                elms = Collections.EMPTY_LIST;
            }
        } else {
            elms = Collections.EMPTY_LIST;
        }
        return (Number[])elms.toArray(new Number[elms.size()]);

    }

    /**
     * {@inheritDoc}
     */
    public String getTitle() {
        return title;
    }

    /**
     * {@inheritDoc}
     */
    public String getKeyLabel() {
        return keyLabel;
    }

    /**
     * {@inheritDoc}
     */
    public String getValueLabel() {
        return valueLabel;
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel(int i) {
        return labels[i];
    }

    /**
     * {@inheritDoc}
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width in pixels; must be positive.
     */
    public void setWidth(int width) {
        Assert.greater(width, 0L, errorMessages[1]);
        this.width = width;
    }

    /**
     * {@inheritDoc}
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets the height in pixels; must be positive.
     */
    public void setHeight(int height) {
        Assert.greater(height, 0L, errorMessages[0]);
        this.height = height;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLabelsVisible() {
        return labelsVisible;
    }

    /**
     * Sets whether values are displayed numerically on the chart.
     */
    public void setLabelsVisible(boolean labelsVisible) {
        this.labelsVisible = labelsVisible;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isGridVisible() {
        return gridVisible;
    }

    /**
     * Sets whether a background grid is rendered.
     */
    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    // Decodes a string constant.
    private static char[] xorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x62;
        }
        return cs;
    }

    private static String xorToString(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 98;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
