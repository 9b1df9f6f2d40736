package com.elrorio.inet.sftp.impl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ProtocolVersionServiceTest {

    @Test
    public void aStoredExtensionReadsBackAsText() {
        ProtocolVersionService service = new ProtocolVersionService(3);
        service.setExtension("newline", "\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals("\n", service.getExtension("newline"));
        assertNull(service.getExtension("vendor-id"));
    }
}
