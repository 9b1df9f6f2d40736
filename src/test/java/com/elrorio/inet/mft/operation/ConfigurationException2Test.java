package com.elrorio.inet.mft.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class ConfigurationException2Test {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        ConfigurationException2 own = new ConfigurationException2("own");
        assertSame(own, ConfigurationException2.wrap(own));

        IOException cause = new IOException("disk full");
        ConfigurationException2 wrapped = ConfigurationException2.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ConfigurationException2.wrap(silent).getMessage());
    }
}
