package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.AbstractManagementTask;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.longtask.ProgressListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ProgressTaskTest {

    private final List<Integer> progress = new ArrayList<Integer>();

    private final ProgressListener listener = new ProgressListener() {
        public void setProgress(int value) {
            progress.add(value);
        }

        public void setIndeterminate(boolean indeterminate) {
        }
    };

    private static AbstractManagementTask task(final Exception failure) {
        return new AbstractManagementTask(new CommonEventContext()) {
            protected void execute() throws Exception {
                if (failure != null) {
                    throw failure;
                }
            }
        };
    }

    /** A task that succeeds is run between progress 0 and 100 and handed back. */
    @Test
    public void aSuccessfulTaskIsReturnedAfterFullProgress() throws Exception {
        AbstractManagementTask task = task(null);
        assertSame(task, new ProgressTask(task, listener).call());
        assertEquals("[0, 100]", progress.toString());
    }

    /** A task that records an error makes the call fail with that error as the cause. */
    @Test
    public void aFailedTaskMakesTheCallFailWithItsError() {
        IllegalStateException failure = new IllegalStateException("service busy");
        try {
            new ProgressTask(task(failure), listener).call();
            fail("the task's error must be reported");
        } catch (Exception expected) {
            assertSame(failure, expected.getCause());
        }
    }
}
