package com.elrorio.inet.mft.audit.reporting.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TimeChartFormatTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private String render(int period) throws IOException {
        DefaultChartModel model = new DefaultChartModel("Logons", "time", "count");
        model.setGenerateTooltips(true);
        model.addValue(new GregorianCalendar(2020, 0, 5, 10, 15).getTime(), 3);
        model.addValue(new GregorianCalendar(2020, 0, 5, 10, 45).getTime(), 4);
        model.addValue(new GregorianCalendar(2020, 0, 5, 11, 5).getTime(), 5);
        model.addValue(new GregorianCalendar(2020, 0, 6, 9, 0).getTime(), 6);
        File image = new File(temp.getRoot(), "chart" + period + ".png");
        String html = new TimeChartFormat(period).format(model, image);
        assertTrue(image.length() > 0);
        assertTrue(html, html.startsWith("<img src=\"" + image.getName() + "\" width=\"640\" height=\"400\""));
        return html;
    }

    private static int areas(String html) {
        return html.split("<area ", -1).length - 1;
    }

    @Test
    public void valuesFallingIntoOnePeriodCollapse() throws IOException {
        // the step chart maps every item after the first one, so n periods give n - 1 areas
        assertEquals(0, areas(render(TimeChartFormat.MONTHLY)));
        assertEquals(1, areas(render(TimeChartFormat.DAILY)));
        String hourly = render(TimeChartFormat.HOURLY);
        assertEquals(2, areas(hourly));
        assertTrue(hourly, hourly.contains(", 5)\"") && hourly.contains(", 6)\""));
    }

    @Test
    public void refusesAnUnknownPeriod() {
        try {
            new TimeChartFormat(3);
            fail("an unknown period must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
