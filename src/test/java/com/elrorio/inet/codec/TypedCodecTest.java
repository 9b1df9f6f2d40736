package com.elrorio.inet.codec;

import static org.junit.Assert.fail;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.junit.Test;

public class TypedCodecTest {

    private static class TaggedCodec extends TypedCodec {
        public Message read(InputStream in) throws IOException {
            checkTag(in.read());
            return null;
        }

        public void write(Message message, OutputStream out) {
        }
    }

    @Test
    public void acceptsOnlyTagFive() throws IOException {
        TaggedCodec codec = new TaggedCodec();
        codec.checkTag(5);
        for (int version : new int[] {0, 1, 4, 6, -1}) {
            try {
                codec.checkTag(version);
                fail("tag " + version);
            } catch (IOException expected) {
                // refused
            }
        }
    }
}
