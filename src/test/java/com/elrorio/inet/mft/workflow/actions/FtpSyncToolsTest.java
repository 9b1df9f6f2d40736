package com.elrorio.inet.mft.workflow.actions;

import static org.junit.Assert.assertEquals;

import com.elrorio.ftpsync.FtpInfo;
import com.elrorio.ftpsync.FtpSync;

import org.junit.Test;

public class FtpSyncToolsTest {

    @Test
    public void mapsConnectionTypeLabelsToFtpInfoCodesAndIgnoresUnknownLabels() {
        FtpInfo info = new FtpInfo("localhost", "bob", "secret");
        FtpSyncTools.setConnectionType(info, FtpSyncTools.SFTP_SSH);
        assertEquals(FtpInfo.SFTP, info.getConnectionType());
        FtpSyncTools.setConnectionType(info, FtpSyncTools.FTP_SSL);
        assertEquals(FtpInfo.FTPS_EXPLICIT, info.getConnectionType());
        FtpSyncTools.setConnectionType(info, FtpSyncTools.FTP_IMPLICIT);
        assertEquals(FtpInfo.FTPS_IMPLICIT, info.getConnectionType());
        FtpSyncTools.setConnectionType(info, "ftp");
        assertEquals(FtpInfo.FTPS_IMPLICIT, info.getConnectionType());
        FtpSyncTools.setConnectionType(info, FtpSyncTools.FTP_REGULAR);
        assertEquals(FtpInfo.FTP, info.getConnectionType());
    }

    @Test
    public void mapsSyncAndTransferModeLabelsToFtpSyncCodes() {
        FtpSync sync = new FtpSync();
        FtpSyncTools.setSynchronizationMode(sync, FtpSyncTools.SYNC_CHECKSUM);
        assertEquals(FtpSync.SYNC_CHECKSUM, sync.getSyncMode());
        FtpSyncTools.setSynchronizationMode(sync, FtpSyncTools.SYNC_FILESIZE);
        assertEquals(FtpSync.SYNC_FILESIZE, sync.getSyncMode());
        FtpSyncTools.setSynchronizationMode(sync, null);
        assertEquals(FtpSync.SYNC_FILESIZE, sync.getSyncMode());

        FtpSyncTools.setTransferMode(sync, FtpSyncTools.ASCII);
        assertEquals(FtpSync.ASCII, sync.getTransferMode());
        FtpSyncTools.setTransferMode(sync, FtpSyncTools.AUTO);
        assertEquals(FtpSync.AUTO, sync.getTransferMode());
        FtpSyncTools.setTransferMode(sync, "BINARY");
        assertEquals(FtpSync.AUTO, sync.getTransferMode());
    }
}
