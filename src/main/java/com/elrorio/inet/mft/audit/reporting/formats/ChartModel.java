/*
 * Describes a chart: rows of numbers under keys, the chart, axis and series titles, the image size
 * in pixels, and flags for the legend, tooltips and URLs.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import java.util.List;

public interface ChartModel {

    int DEFAULT_WIDTH = 640;
    int DEFAULT_HEIGHT = 400;

    List getKeys();

    void addValue(Object key, Number value);

    void addValues(Object key, Number[] value);

    Number[] getValues(Object key);

    String getTitle();

    String getCategoryTitle();

    String getValueTitle();

    String getSeriesTitle(int index);

    int getWidth();

    int getHeight();

    boolean isLegendVisible();

    boolean isGenerateTooltips();

    boolean isGenerateUrls();
}
