package com.elrorio.inet.codec2;

import static org.junit.Assert.fail;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.junit.Test;

public class ProtocolCodecTest {

    private static class VersionedCodec extends ProtocolCodec {
        public Message read(InputStream in) throws IOException {
            checkVersion(in.read());
            return null;
        }

        public void write(Message message, OutputStream out) {
        }
    }

    @Test
    public void acceptsOnlyVersionOne() throws IOException {
        VersionedCodec codec = new VersionedCodec();
        codec.checkVersion(1);
        for (int version : new int[] {0, 2, 5, -1}) {
            try {
                codec.checkVersion(version);
                fail("version " + version);
            } catch (IOException expected) {
                // refused
            }
        }
    }
}
