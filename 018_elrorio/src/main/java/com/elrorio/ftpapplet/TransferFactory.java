package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.config.SiteProfile;

public interface TransferFactory
{

    FileTransfer create(SiteProfile profile)
        throws AppletException;
}
