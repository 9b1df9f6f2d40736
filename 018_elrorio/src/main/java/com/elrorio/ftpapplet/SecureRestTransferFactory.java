package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;

public class SecureRestTransferFactory extends RestTransferFactory {
    @Override
    public aq create(SiteProfile profile) throws AppletException {
        aq transfer = super.create(profile);
        ((RestFileTransfer) transfer).setSecureConnectionRequired(true);
        return transfer;
    }
}
