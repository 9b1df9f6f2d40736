package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.awt.Container;
import java.util.TimeZone;

public class FtpTransferFactory2
        implements TransferFactory
{

    public FtpTransferFactory2()
    {
    }

    @Override
    public FileTransfer create(SiteProfile profile)
    {
        FtpTransfer ftpTransfer = new FtpTransfer(profile.getHost(), profile.getUsername(), profile.getPassword(), profile.getPort());
        configureTransfer(ftpTransfer, profile);
        return ftpTransfer;
    }

    private void configureTransfer(FtpTransfer ftpTransfer, SiteProfile profile)
    {
        ftpTransfer.setFastListing(false);
        ftpTransfer.setLocalDirectory(TransferFactories.settings.getLocalDirectory());
        ftpTransfer.setBufferSize((long) TransferFactories.settings.getBufferSize());
        String as[] = TransferFactories.getStrings();
        ftpTransfer.setTimeZone(TimeZone.getDefault());
        ftpTransfer.setTargetDirectory(TransferFactories.settings.getTargetDirectory());
        String as1[] = as;
        ftpTransfer.setFastListing(TransferFactories.settings.isFastListing());
        Container parent = TransferFactories.settings.getContainer();
        options:
        {
            if(parent == null || !(parent instanceof BrowserHandler))
            {
                ftpTransfer.setImplicitTls(profile.isImplicitTls());
                ftpTransfer.setSslOnly(profile.isSslOnly());
                ftpTransfer.setAnonymousLogin(profile.isAnonymousLogin());
                ftpTransfer.setReconnect(profile.isReconnect());
                ftpTransfer.setVerbose(profile.isVerbose());
                if(as1 != null)
                    break options;
            }
            ftpTransfer.setImplicitTls(TransferFactories.settings.isPreserveTimestamps());
            ftpTransfer.setSslOnly(TransferFactories.settings.isResumeEnabled());
            ftpTransfer.setAnonymousLogin(TransferFactories.settings.isBinaryTransfer());
            ftpTransfer.setReconnect(TransferFactories.settings.isAsciiMode());
            ftpTransfer.setVerbose(TransferFactories.settings.isPassiveMode());
        }
        if(profile.isEnabled())
        {
            ftpTransfer.setProxy(profile.getDescription(), profile.getTimeout());
            ftpTransfer.setProxyCredentials(profile.getProxyUser(), profile.getProxyPassword());
            ftpTransfer.setProxyType(profile.getProxyType());
        }
        if(TransferFactories.settings.isRetryOnFailure())
            ftpTransfer.setRetryOnFailure(true);
        if(TransferFactories.settings.getTargetDirectory() != null)
            ftpTransfer.setTargetDirectory(TransferFactories.settings.getTargetDirectory());
    }
}
