package com.elrorio.util.n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AbstractServiceRulesTest {

    private static final class Recorder extends AbstractService<String> {
        final StringBuilder calls = new StringBuilder();

        @Override
        protected void actualStop() {
            calls.append("stop ");
        }

        @Override
        protected void afterDestroy() {
            calls.append("destroyed");
        }

        void use() throws ServiceException {
            requireRunning();
            calls.append("used ");
        }
    }

    @Test
    public void onlyARunningServiceCanBeUsedAndAStoppedOneIsDestroyedWithoutStopping() throws Exception {
        Recorder service = new Recorder();
        try {
            service.use();
            fail("used before it was started");
        } catch (ServiceException expected) {
        }
        service.start("cfg");
        service.use();
        service.stop();
        service.destroy();
        assertEquals("used stop destroyed", service.calls.toString());
        try {
            service.use();
            fail("used after it was destroyed");
        } catch (ServiceException expected) {
        }
    }
}
