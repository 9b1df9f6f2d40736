package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SelfRegistrationServiceDescriptorTest {

    @Test
    public void equalityFollowsAllThreeFlags() {
        SelfRegistrationServiceDescriptor base = new SelfRegistrationServiceDescriptor(true, false, true);
        SelfRegistrationServiceDescriptor copy = new SelfRegistrationServiceDescriptor(base);
        assertEquals(base, copy);
        assertEquals(base.hashCode(), copy.hashCode());
        assertNotEquals(base, new SelfRegistrationServiceDescriptor(false, false, true));
        assertNotEquals(base, new SelfRegistrationServiceDescriptor(true, true, true));
        assertNotEquals(base, new SelfRegistrationServiceDescriptor(true, false, false));
        assertNotEquals(base.hashCode(), new SelfRegistrationServiceDescriptor(false, true, true).hashCode());
        assertFalse(base.equals(null));
        assertFalse(base.equals("descriptor"));
        assertEquals(new SelfRegistrationServiceDescriptor(false, false, false), new SelfRegistrationServiceDescriptor());
    }
}
