package com.elrorio.inet.mft.subsystems.security.access.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DayTimeAccessRulePresenterTest {

    /** A rule is valid only when its start time lies before its end time: changes mark it, completion refuses it with a range error. */
    @Test
    public void startMustPrecedeEnd() {
        DayTimeAccessRulePresenter presenter = new DayTimeAccessRulePresenter();

        RuleView good = new RuleView(1000, 2000);
        presenter.onChange(good);
        assertEquals("success", good.marks);
        assertTrue(presenter.onComplete(good));
        assertFalse(good.rangeError);

        for (RuleView bad : new RuleView[]{new RuleView(2000, 2000), new RuleView(3000, 2000)}) {
            presenter.onChange(bad);
            assertEquals("error", bad.marks);
            assertFalse(presenter.onComplete(bad));
            assertTrue(bad.rangeError);
        }
    }

    private static final class RuleView implements DayTimeAccessRuleView {
        private final long start;
        private final long end;
        String marks = "";
        boolean rangeError;

        RuleView(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public void provideRuleError() { marks += "error"; }
        public void provideRuleSuccess() { marks += "success"; }
        public boolean isCorrect() { return true; }
        public boolean isSelected() { return true; }
        public void setSelected(boolean selected) { }
        public int getDayOfWeek() { return 2; }
        public void setDayOfWeek(int dayOfWeek) { }
        public long getStartTime() { return start; }
        public void setStartTime(long startTime) { }
        public long getEndTime() { return end; }
        public void setEndTime(long endTime) { }
        public void showRangeError() { rangeError = true; }
    }
}
