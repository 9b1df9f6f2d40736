package com.elrorio.inet.mft.audit.reporting.charts;

import java.util.List;

/**
 * This class represents a chart, an object for which values will be numerically displayed.
 * It essentially just wraps a list of (key=>number[]) key-values; a key may hold several values.
 * Also, charts will have a title, labels for keys and labels for values.
 */
public interface Chart {
    public static final int DEFAULT_WIDTH = 640;
    public static final int DEFAULT_HEIGHT = 400;

    /**
     * Returns a list of all the keys on this chart.
     * @return A key list, possibly empty.
     */
    public List getKeys();

    /**
     * Adds a value to this chart.
     * @param key The arbitrary key for this value.
     * @param value The value to associate.
     */
    public void addValue(Object key, Number value);

    /**
     * Sets all values in this chart for a key.
     * @param key The arbitrary key.
     * @param values An array of values to set (null not allowed).
     */
    public void setValues(Object key, Number[] values);

    /**
     * Returns all values in this chart for a key.
     * @param key The arbitrary key.
     * @return An array of values of a corresponding key.
     */
    public Number[] getValues(Object key);

    /**
     * Returns this chart's title.
     * @return A chart title.
     */
    public String getTitle();

    /**
     * Returns the label (description) for this chart's keys.
     * @return A key description.
     */
    public String getKeyLabel();

    /**
     * Returns the label (description) for this chart's values.
     * @return A value description.
     */
    public String getValueLabel();

    /**
     * Returns some label you may want to use for this specific chart.
     * @param i The label index to retrieve.
     * @return A chart label.
     */
    public String getLabel(int i);

    /**
     * Returns an expected width for this chart, in pixels.
     * @return A fixed width.
     */
    public int getWidth();

    /**
     * Returns an expected height for this chart, in pixels.
     * @return A fixed height.
     */
    public int getHeight();

    /**
     * Returns whether this chart must be rendered as a chart.
     * @return Whether a chart should be rendered.
     */
    public boolean isEnabled();

    /**
     * Returns whether values must be displayed numerically on the chart.
     * @return Whether labels must be visible.
     */
    public boolean isLabelsVisible();

    /**
     * Returns whether a grid must be rendered in the background.
     * @return Whether a grid must be rendered.
     */
    public boolean isGridVisible();
}
