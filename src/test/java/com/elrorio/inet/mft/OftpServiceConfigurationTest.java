package com.elrorio.inet.mft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OftpServiceConfigurationTest {

    /** copy() keeps every setting and the version, with its own cipher and protocol arrays. */
    @Test
    public void copyIsIndependentOfTheOriginalArrays() {
        OftpServiceConfiguration original = new OftpServiceConfiguration();
        String[] suites = {"S1", "S2"};
        original.setCipherSuites(suites);
        original.setTimeoutMillis(5000L);
        original.setMaxDataExchangeBufferSize(4096);
        original.setMaxCredit(7);
        original.setNeedClientAuth(true);
        OftpMessageRepositoryConfiguration repository = new OftpMessageRepositoryConfiguration();
        original.setMessageRepositoryConfiguration(repository);
        original.setVersion(3);

        OftpServiceConfiguration copy = (OftpServiceConfiguration) original.copy();
        suites[0] = "changed";

        assertArrayEquals(new String[] {"S1", "S2"}, copy.getCipherSuites());
        assertNotSame(original.getEnabledProtocols(), copy.getEnabledProtocols());
        assertArrayEquals(original.getEnabledProtocols(), copy.getEnabledProtocols());
        assertEquals(5000L, copy.getTimeoutMillis());
        assertEquals(4096, copy.getMaxDataExchangeBufferSize());
        assertEquals(7, copy.getMaxCredit());
        assertTrue(copy.isNeedClientAuth());
        assertSame(repository, copy.getMessageRepositoryConfiguration());
        assertEquals(3, copy.getVersion());
    }
}
