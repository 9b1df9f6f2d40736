/*
 * Chart model that keeps its rows in two parallel lists: the key at index i of rowKeys owns the
 * value list at index i of rows, and keys stay in first-insertion order. Lookups go by equals
 * through contains and indexOf, so each key access scans the list. The size defaults to 640 by
 * 400, and tooltips and URLs start off until their setters are called.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefaultChartModel implements ChartModel {

    private List rows;
    private List rowKeys;
    private String title;
    private String categoryTitle,  valueTitle;
    private String[] seriesTitle;
    private int width,  height;
    private boolean legendVisible;
    private boolean generateTooltips;
    private boolean generateUrls;

    public DefaultChartModel(String title, String categoryTitle, String valueTitle) {
        this(title, categoryTitle, valueTitle, new String[0], true);
    }

    public DefaultChartModel(String title, String categoryTitle, String valueTitle, String[] seriesTitle) {
        this(title, categoryTitle, valueTitle, seriesTitle, true);
    }

    public DefaultChartModel(String title, String categoryTitle, String valueTitle, String[] seriesTitle, boolean legendVisible) {
        this(title, categoryTitle, valueTitle, seriesTitle, DEFAULT_WIDTH, DEFAULT_HEIGHT, legendVisible);
    }

    public DefaultChartModel(String title, String categoryTitle, String valueTitle, String[] seriesTitle, int width, int height, boolean legendVisible) {
        Assert.notNull(title);
        Assert.notNull(categoryTitle);
        Assert.notNull(valueTitle);
        this.rows = new ArrayList();
        this.rowKeys = new ArrayList();
        this.title = title;
        this.categoryTitle = categoryTitle;
        this.valueTitle = valueTitle;
        // The array is stored as given, not copied, and getSeriesTitle indexes it directly.
        this.seriesTitle = seriesTitle;
        setWidth(width);
        setHeight(height);
        this.legendVisible = legendVisible;
        setGenerateTooltips(false);
        setGenerateUrls(false);
    }

    /**
     * A read-only view, so keys added later show in it, while callers cannot change the order.
     */
    public List getKeys() {
        return Collections.unmodifiableList(rowKeys);
    }

    public void addValue(Object rowKey, double value) {
        addValue(rowKey, new Double(value));
    }

    /**
     * Appends to the key's row, creating the row at the end if the key is new: addValue("a", 1)
     * then addValue("a", 2) gives [1, 2].
     */
    public void addValue(Object rowKey, Number value) {
        Assert.notNull(rowKey);
        Assert.notNull(value);
        List dataRow;
        if (rowKeys.contains(rowKey)) {
            int ii = rowKeys.indexOf(rowKey);
            dataRow = (List) rows.get(ii);
        } else {
            dataRow = new ArrayList();
            rowKeys.add(rowKey);
            rows.add(dataRow);
        }
        dataRow.add(value);
    }

    /**
     * Replaces the key's whole row instead of appending, so after the calls above, addValues("a",
     * [5]) leaves [5]; the array is copied into a new list.
     */
    public void addValues(Object rowKey, Number[] items) {
        Assert.notNull(rowKey);
        Assert.notNull(items);
        List dataRow = new ArrayList(Arrays.asList(items));
        if (rowKeys.contains(rowKey)) {
            int ii = rowKeys.indexOf(rowKey);
            rows.set(ii, dataRow);
        } else {
            rowKeys.add(rowKey);
            rows.add(dataRow);
        }
    }

    /**
     * An unknown key yields an empty array instead of failing.
     */
    public Number[] getValues(Object rowKey) {
        Assert.notNull(rowKey);
        List row;
        if (rowKeys.contains(rowKey)) {
            int ii = rowKeys.indexOf(rowKey);
            row = (List) rows.get(ii);
        } else {
            row = Collections.EMPTY_LIST;
        }
        return (Number[]) row.toArray(new Number[row.size()]);
    }

    public String getTitle() {
        return this.title;
    }

    public String getCategoryTitle() {
        return this.categoryTitle;
    }

    public String getValueTitle() {
        return this.valueTitle;
    }

    /**
     * Valid only for indexes below the series array's length; the three-argument constructor
     * passes an empty array, so every index fails there.
     */
    public String getSeriesTitle(int index) {
        return seriesTitle[index];
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Checked with Assert.greater against zero, both in the constructor and on later calls.
     */
    public void setWidth(int width) {
        Assert.greater(width, 0L, " bad width");
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        Assert.greater(height, 0L, " bad height");
        this.height = height;
    }

    public boolean isLegendVisible() {
        return this.legendVisible;
    }

    public boolean isGenerateTooltips() {
        return this.generateTooltips;
    }

    public void setGenerateTooltips(boolean generateTooltips) {
        this.generateTooltips = generateTooltips;
    }

    public boolean isGenerateUrls() {
        return this.generateUrls;
    }

    public void setGenerateUrls(boolean generateUrls) {
        this.generateUrls = generateUrls;
    }
}
