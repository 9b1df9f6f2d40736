package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class FtpImplementationRulesTest {

    @Test
    public void aFailingSkipIsReportedAsAnFtpException() {
        final IOException cause = new IOException("stream closed");
        InputStream broken = new InputStream() {
            public int read() throws IOException {
                throw cause;
            }

            public long skip(long n) throws IOException {
                throw cause;
            }
        };
        try {
            new FtpBaseImplementation(null, null).skip(broken, 10);
            fail("a failed skip must be reported");
        } catch (FtpException expected) {
            assertEquals("stream closed", expected.getMessage());
            assertSame(cause, expected.getException());
        }
    }
}
