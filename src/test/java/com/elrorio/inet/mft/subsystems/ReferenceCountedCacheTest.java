package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ReferenceCountedCacheTest {

    @Test
    public void sharesAnEntryUntilTheLastReferenceIsReleased() {
        ReferenceCountedCache cache = new ReferenceCountedCache();
        Object first = cache.acquire("a");
        assertSame(first, cache.acquire("a"));
        assertNotSame(first, cache.acquire("b"));

        cache.release("a");
        assertSame(first, cache.acquire("a"));
        cache.release("a");
        cache.release("a");
        // all references gone: the key gets a fresh entry; releasing an unknown key is ignored
        cache.release("unknown");
        assertNotSame(first, cache.acquire("a"));
    }
}
