package com.elrorio.util.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;

import org.junit.Test;

public class QuotedResourcePoolTest {

    private static final ResourceDescriptor DESCRIPTOR = new ResourceDescriptor() {
        public String getName() { return "archive"; }
        public Long getTimeToLive() { return null; }
    };

    private static class FakeResource implements Resource {
        boolean closed;
        volatile boolean expired;

        public ResourceDescriptor getDescriptor() { return DESCRIPTOR; }
        public void close() { closed = true; }
        public boolean isClosed() { return closed; }
        public boolean isExpired() { return expired; }
    }

    /** A context whose creation handler hands out a fresh resource and counts them. */
    private static CommonEventContext creatingContext(final int[] created) {
        CommonEventContext context = new CommonEventContext("pool");
        context.bind(CreateResourceRequest.class, new CreateResourceRequest.Handler() {
            public void handle(CreateResourceRequest event) {
                created[0]++;
                event.setResource(new FakeResource());
            }
        });
        return context;
    }

    @Test
    public void pooledResourcesAreReusedUpToTheQuotaAndOnlyWhileStarted() throws Exception {
        int[] created = new int[1];
        QuotedResourcePool pool = new QuotedResourcePool(creatingContext(created), 1, 60000);
        FakeResource unstarted = (FakeResource) pool.allocateResource(DESCRIPTOR);
        pool.releaseResource(unstarted);
        assertTrue("a stopped pool keeps nothing", unstarted.isClosed());

        pool.start();
        try {
            FakeResource first = (FakeResource) pool.allocateResource(DESCRIPTOR);
            FakeResource second = (FakeResource) pool.allocateResource(DESCRIPTOR);
            pool.releaseResource(first);
            pool.releaseResource(second);
            assertFalse(first.isClosed());
            assertTrue("over the quota", second.isClosed());
            assertSame(first, pool.allocateResource(DESCRIPTOR));
            assertEquals(3, created[0]);

            pool.releaseResource(first);
            first.close();
            assertNotSame("closed pooled resources are passed over", first, pool.allocateResource(DESCRIPTOR));
            assertEquals(4, created[0]);

            FakeResource kept = (FakeResource) pool.allocateResource(DESCRIPTOR);
            pool.releaseResource(kept);
            pool.stop();
            assertTrue("stop closes the pooled resources", kept.isClosed());
            assertFalse(pool.isStarted());
        } finally {
            pool.stop();
        }
    }

    @Test
    public void anUnhandledCreationIsAResourceException() {
        QuotedResourcePool pool = new QuotedResourcePool(new CommonEventContext("empty"), 1, 60000);
        try {
            pool.allocateResource(DESCRIPTOR);
            fail("nobody creates resources");
        } catch (ResourceException expected) {
            assertTrue(expected.getCause() instanceof CreateResourceRequest.CreationException);
        }
    }

    @Test
    public void thePurgeTimerClosesExpiredPooledResources() throws Exception {
        int[] created = new int[1];
        QuotedResourcePool pool = new QuotedResourcePool(creatingContext(created), 2, 20);
        pool.start();
        try {
            FakeResource expiring = (FakeResource) pool.allocateResource(DESCRIPTOR);
            FakeResource fresh = (FakeResource) pool.allocateResource(DESCRIPTOR);
            pool.releaseResource(expiring);
            pool.releaseResource(fresh);
            expiring.expired = true;
            for (int i = 0; i < 100 && !expiring.isClosed(); i++) {
                Thread.sleep(10);
            }
            assertTrue(expiring.isClosed());
            assertFalse(fresh.isClosed());
            assertSame(fresh, pool.allocateResource(DESCRIPTOR));
        } finally {
            pool.stop();
        }
    }
}
