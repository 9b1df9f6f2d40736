package com.elrorio.inet.ftp.common.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.ftp.common.util.ExtendedEndPoint.AddressFamily;

import org.junit.Test;

public class ExtendedEndPointTest {

    @Test
    public void eachFamilyCodeNamesItsFamilyAndOtherCodesNone() {
        assertSame(AddressFamily.IP_4, AddressFamily.valueOf("1"));
        assertSame(AddressFamily.IP_6, AddressFamily.valueOf("2"));
        assertSame(AddressFamily.ALL, AddressFamily.valueOf("ALL"));
        assertNull(AddressFamily.valueOf("3"));
        assertNull(AddressFamily.valueOf("all"));
        assertNull(AddressFamily.valueOf(null));
    }
}
