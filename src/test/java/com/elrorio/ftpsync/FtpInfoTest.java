package com.elrorio.ftpsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

public class FtpInfoTest {

    private static FtpInfo info(int connectionType) {
        FtpInfo info = new FtpInfo("localhost", "user", "secret");
        info.setConnectionType(connectionType);
        return info;
    }

    @Test
    public void withoutAPortReportsTheDefaultPortOfTheProtocol() {
        assertEquals(21, info(FtpInfo.FTP).getPort());
        assertEquals(990, info(FtpInfo.FTPS_IMPLICIT).getPort());
        assertEquals(21, info(FtpInfo.FTPS_EXPLICIT).getPort());
        assertEquals(22, info(FtpInfo.SFTP).getPort());
        // an unknown connection type is treated as plain FTP
        assertEquals(21, info(42).getPort());
        assertEquals("ftp", info(42).getConnectionTypeString());
        assertEquals("ftps implicit", info(FtpInfo.FTPS_IMPLICIT).getConnectionTypeString());

        FtpInfo chosen = info(FtpInfo.SFTP);
        chosen.setPort(2222);
        assertEquals(2222, chosen.getPort());
        chosen.setPort(-1);
        assertEquals(22, chosen.getPort());
    }

    @Test
    public void aCopyKeepsEverySetting() throws Exception {
        FtpInfo sftp = info(FtpInfo.SFTP);
        sftp.setPort(2222);
        sftp.setCurrentDir("/in");
        File key = new File("id_rsa");
        sftp.setPrivateKey(key);
        FtpInfo copy = new FtpInfo(sftp);
        assertEquals("/in", copy.getCurrentDir());
        assertEquals(FtpInfo.SFTP, copy.getConnectionType());
        assertEquals(2222, copy.getPort());
        assertSame(key, copy.getPrivateKey());
        assertEquals("localhost", copy.getHostname());
    }
}
