package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.config.SiteProfile;

public class AftpTransferFactory2 implements TransferFactory
{

    public AftpTransferFactory2()
    {
    }

    @Override
    public FileTransfer create(SiteProfile profile)
    {
        AftpFileTransfer aftpTransfer = new AftpFileTransfer(profile.getHost(), profile.getPort(), profile.getUsername(), profile.getPassword());
        String as[] = TransferFactories.getStrings();
        aftpTransfer.setAuthToken(profile.getPassphrase());
        aftpTransfer.setSecurityMode(com.elrorio.filetransfer.AftpFileTransfer.SecurityMode.modeFor(profile.getStartPath()));
        aftpTransfer.setDownloadRate(profile.getConnectTimeout());
        String as1[] = as;
        aftpTransfer.setUploadRate(profile.getReadTimeout());
        aftpTransfer.setUseCongestionControl(profile.isReuseConnection());
        aftpTransfer.setTargetDirectory(TransferFactories.settings.getTargetDirectory());
        try
        {
            if(profile.isVerified())
            {
                String fingerprint = profile.getFingerprint();
                String[] certificates = StringListUtil.split(profile.getCertificate());
                try
                {
                    aftpTransfer.setCompressionDecision(new Long(fingerprint), certificates);
                }
                catch(NumberFormatException e)
                {
                    e.printStackTrace();
                }
                if(as1 != null)
                {
                    return aftpTransfer;
                }
            }
            aftpTransfer.suppressCompressionDecision();
        }
        catch(NumberFormatException numberformatexception)
        {
            throw acme(numberformatexception);
        }
        return aftpTransfer;
    }

    private static NumberFormatException acme(NumberFormatException obj)
    {
        return obj;
    }
}
