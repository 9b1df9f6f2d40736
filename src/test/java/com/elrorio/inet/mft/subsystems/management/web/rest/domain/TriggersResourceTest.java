package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class TriggersResourceTest {

    /** Run, pause, resume and kill each reach their own service operation, for the resource's domain and the given trigger. */
    @Test
    public void controlCallsReachMatchingOperationForOwnDomain() {
        FakeManagementService fake = new FakeManagementService();
        TriggersResource resource = new TriggersResource("d", fake.service);

        resource.run("nightly");
        resource.pause(7L);
        resource.resume(8L);
        resource.kill(9L);

        assertEquals(Arrays.asList("runTrigger", "pauseTrigger", "resumeTrigger", "killTrigger"), fake.calls);
        assertArrayEquals(new Object[]{"d", "nightly"}, fake.argsOf("runTrigger"));
        assertArrayEquals(new Object[]{"d", 7L}, fake.argsOf("pauseTrigger"));
        assertArrayEquals(new Object[]{"d", 8L}, fake.argsOf("resumeTrigger"));
        assertArrayEquals(new Object[]{"d", 9L}, fake.argsOf("killTrigger"));
    }
}
