package com.elrorio.inet.mft.audit.reporting.formats;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

public class BarChartFormatTest {

    private final BarChartFormat format = new BarChartFormat(ChartFormat.IMAGE_PNG);

    @Test
    public void oneValueRowsBecomeOneSeriesEachUnderABlankCategory() {
        DefaultChartModel model = new DefaultChartModel("Top users", "User", "Files");
        model.addValue("alice", 3);
        model.addValue("bob", 5);
        CategoryDataset dataset = format.createChart(model).getCategoryPlot().getDataset();
        assertEquals(Arrays.asList("alice", "bob"), dataset.getRowKeys());
        assertEquals(Arrays.asList(""), dataset.getColumnKeys());
        assertEquals(5.0, dataset.getValue("bob", "").doubleValue(), 0.0);
    }

    @Test
    public void multiValueRowsPutTheKeyOnTheCategoryAxis() {
        DefaultChartModel model = new DefaultChartModel("Traffic", "Hour", "Bytes", new String[] {"Up", "Down"});
        model.addValues(Integer.valueOf(0), new Number[] {Double.valueOf(10), Double.valueOf(20)});
        model.addValues(Integer.valueOf(1), new Number[] {Double.valueOf(30), Double.valueOf(40)});
        JFreeChart chart = format.createChart(model);
        CategoryDataset dataset = chart.getCategoryPlot().getDataset();
        assertEquals(Arrays.asList("Up", "Down"), dataset.getRowKeys());
        assertEquals(Arrays.asList(Integer.valueOf(0), Integer.valueOf(1)), dataset.getColumnKeys());
        assertEquals(40.0, dataset.getValue("Down", Integer.valueOf(1)).doubleValue(), 0.0);
        assertEquals("Traffic", chart.getTitle().getText());
        assertEquals(0.20, ((NumberAxis) chart.getCategoryPlot().getRangeAxis()).getUpperMargin(), 1e-9);
    }
}
