package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OftpMessageUtilTest {

    @Test
    public void stripsOnlyTheLastExtensionAndKeepsLeadingDotNames() {
        assertEquals("invoice", OftpMessageUtil.stripExtension("invoice.xml"));
        assertEquals("archive.tar", OftpMessageUtil.stripExtension("archive.tar.gz"));
        assertEquals("README", OftpMessageUtil.stripExtension("README"));
        assertEquals(".profile", OftpMessageUtil.stripExtension(".profile"));
    }
}
