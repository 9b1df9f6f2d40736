package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class RefCountedRegistryTest {

    @Test
    public void sharesOneCounterPerKeyUntilTheLastRelease() {
        RefCountedRegistry registry = new RefCountedRegistry();
        Object first = registry.acquire("Ftp:main");
        assertSame(first, registry.acquire("Ftp:main"));
        assertNotSame(first, registry.acquire("Sftp:main"));

        registry.release("Ftp:main");
        assertSame(first, registry.acquire("Ftp:main"));
        registry.release("Ftp:main");
        registry.release("Ftp:main");
        registry.release("unknown");
        assertNotSame(first, registry.acquire("Ftp:main"));
    }
}
