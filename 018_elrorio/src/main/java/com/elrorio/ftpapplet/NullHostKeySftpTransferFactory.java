package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;

public class NullHostKeySftpTransferFactory extends SftpTransferFactory {

    @Override
    protected HostKeyVerificationService createHostKeyVerifier(SiteProfile profile) {
        return super.createHostKeyVerifier(profile);
    }
}
