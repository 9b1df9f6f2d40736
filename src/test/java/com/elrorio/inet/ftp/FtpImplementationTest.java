package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class FtpImplementationTest {

    private final FtpImplementation ftp = new FtpBaseImplementation(null, null);

    @Test
    public void timeoutsBelowOneMeanNoTimeoutAndBlockSizesMustBePositive() {
        ftp.setTimeout(-5);
        assertEquals(0, ftp.getTimeout());
        ftp.setTimeout(1500);
        assertEquals(1500, ftp.getTimeout());
        ftp.setBlockTransferSize(1);
        try {
            ftp.setBlockTransferSize(0);
            fail("a block size of 0 must be refused");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(1, ftp.getBlockTransferSize());
    }

    @Test
    public void debugOutputHidesThePasswordAndSkipsBlankLines() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ftp.setDebugStream(new PrintStream(out, true, "UTF-8"));
        ftp.debugPrint("USER ann");
        ftp.setDebug(true);
        ftp.debugPrint("PASS secret");
        ftp.debugPrint("   ");
        ftp.debugPrint(null);
        ftp.debugPrint("USER ann");
        assertEquals("PASS ******" + System.lineSeparator() + "USER ann" + System.lineSeparator(), out.toString("UTF-8"));
    }

    @Test
    public void theWireEncodingMustBeKnown() throws Exception {
        ftp.setWireEncoding("ISO-8859-1");
        assertEquals("\u00e9", new java.io.BufferedReader(
            ftp.getInputStreamReader(new ByteArrayInputStream(new byte[] {(byte) 0xE9}))).readLine());
        ftp.setWireEncoding("no-such-charset");
        try {
            ftp.getInputStreamReader(new ByteArrayInputStream(new byte[0]));
            fail("an unknown wire encoding must be reported");
        } catch (FtpException expected) {
        }
        try {
            ftp.getOutputStreamWriter(new ByteArrayOutputStream());
            fail("an unknown wire encoding must be reported");
        } catch (FtpException expected) {
        }
    }
}
