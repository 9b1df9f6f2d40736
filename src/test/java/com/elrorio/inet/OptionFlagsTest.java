package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionFlagsTest {

    @Test
    public void eachOptionAddsItsOwnBitToTheMask() {
        OptionFlags flags = new OptionFlags();
        assertEquals(0, flags.asInteger());
        flags.setTextFlag();
        assertEquals(16, flags.asInteger());
        flags.setPassiveFlag();
        flags.setSecureFlag();
        assertEquals(16 | 32 | 64, flags.asInteger());
        flags.setKeepAliveFlag();
        flags.setLastFlag();
        flags.setBinaryFlag();
        assertEquals(8 | 16 | 32 | 64 | 128 | 256, flags.asInteger());
    }

    @Test
    public void optionBitsCombineWithTheAttributeBits() {
        OptionFlags flags = new OptionFlags();
        flags.setSizePresent();
        flags.setPermissionsPresent();
        flags.setLastFlag();
        assertEquals(1 | 4 | 256, flags.asInteger());
    }
}
