package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.P;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.util.SshParameters;

import java.awt.Container;
import java.io.File;

public class SftpTransferFactory implements TransferFactory {

    @Override
    public aq create(SiteProfile profile) {
        SshParameters sshParameters = createSshParameters(profile);
        SftpConfiguration sftpConfiguration = createSftpConfiguration(sshParameters, profile);
        P sftpTransfer = new P(sshParameters, sftpConfiguration);
        sftpTransfer.e(AppletGlobals.settings.getEncoding());
        sftpTransfer.a(sshParameters.getHostKeyVerifier());
        configureTransfer(sftpTransfer);
        return sftpTransfer;
    }

    protected SshParameters createSshParameters(SiteProfile profile) {
        SshParameters sshParameters = new SshParameters(profile.getHost(), profile.getPort(), profile.getUsername(), profile.getPassword());
        if (profile.isVerifyHost() && profile.getRemoteDir() != null) {
            sshParameters.setPrivateKey(new File(profile.getRemoteDir()), profile.getLocalDir());
        }
        sshParameters.setHostKeyVerifier(createHostKeyVerifier(profile));
        sshParameters.setReadingTimeout(0L);
        return sshParameters;
    }

    protected HostKeyVerificationService createHostKeyVerifier(SiteProfile profile) {
        return new HostKeyPromptService(AppletGlobals.settings, profile);
    }

    protected SftpConfiguration createSftpConfiguration(SshParameters sshParameters, SiteProfile profile) {
        Container container = AppletGlobals.settings.getHostContainer();
        boolean keepAliveEnabled = (container == null || !(container instanceof BrowserHandler))
                ? profile.isKeepAlive() : AppletGlobals.settings.isKeepAlive();
        SftpConfiguration sftpConfiguration = new SftpConfiguration(
                SshConfiguration.defaultClientConfiguration(), keepAliveEnabled);
        return sftpConfiguration;
    }

    protected void configureTransfer(P sftpTransfer) {
        sftpTransfer.b(AppletGlobals.settings.getSftpBufferSize());
    }
}
