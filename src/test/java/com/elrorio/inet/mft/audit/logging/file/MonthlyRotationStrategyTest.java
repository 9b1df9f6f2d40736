package com.elrorio.inet.mft.audit.logging.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class MonthlyRotationStrategyTest {

    private static String dayName(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + ".log";
    }

    @Test
    public void rotatesAFileOneMonthAfterTheDateInItsName() {
        MonthlyRotationStrategy strategy = new MonthlyRotationStrategy("logs");
        assertTrue(strategy.shouldChangeFile(new File("logs", "2000-01-15.log")));
        assertTrue(strategy.shouldChangeFile(new File("logs", dayName(40))));
        assertFalse(strategy.shouldChangeFile(new File("logs", dayName(0))));
        assertFalse(strategy.shouldChangeFile(new File("logs", dayName(20))));
        // a name without a leading date never rotates
        assertFalse(strategy.shouldChangeFile(new File("logs", "audit.log")));
    }
}
