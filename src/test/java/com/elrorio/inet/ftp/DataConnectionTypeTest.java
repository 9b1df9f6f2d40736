package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class DataConnectionTypeTest {

    @Test
    public void refusesTheDataCommandsOfTheModeNotAllowedAndAdvertisesTheOthers() {
        EprtCommand eprt = new EprtCommand(null);
        PasvCommand pasv = new PasvCommand();
        EpsvCommand epsv = new EpsvCommand();

        assertTrue(DataConnectionType.ACTIVE.allows(eprt));
        assertFalse(DataConnectionType.ACTIVE.allows(pasv));
        assertFalse(DataConnectionType.ACTIVE.allows(epsv));
        assertFalse(DataConnectionType.PASSIVE.allows(eprt));
        assertTrue(DataConnectionType.PASSIVE.allows(pasv));
        assertTrue(DataConnectionType.ACTIVE_AND_PASSIVE.allows(eprt));
        assertTrue(DataConnectionType.ACTIVE_AND_PASSIVE.allows(epsv));
        assertTrue(DataConnectionType.PASSIVE.allows("NOOP"));

        assertEquals(Arrays.asList("EPRT", "LPRT"), DataConnectionType.ACTIVE.nonAllowedCommands());
        assertEquals(Arrays.asList("EPSV", "LPSV", "SPSV"), DataConnectionType.PASSIVE.nonAllowedCommands());
        assertEquals(5, DataConnectionType.ACTIVE_AND_PASSIVE.nonAllowedCommands().size());
    }
}
