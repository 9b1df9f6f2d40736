package com.elrorio.inet.proxy.socks.protocol.v4.marshaling;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class CommandResponseCodecTest {

    @Test
    public void aReplyOfAnotherVersionIsRefused() {
        byte[] reply = {4, 90, 0, 80, 127, 0, 0, 1};
        try {
            new CommandResponseCodec().read(new ByteArrayInputStream(reply));
            fail("version 4 is no SOCKS4 reply");
        } catch (IOException expected) {
        }
    }
}
