package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.keys.SshParameters;
import com.elrorio.inet.remote.RemoteFileClient;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.sshevents.SshChangeDirEvent;
import com.elrorio.inet.sshevents.SshConnectedEvent;
import com.elrorio.inet.sshevents.SshCreateDirEvent;
import com.elrorio.inet.sshevents.SshDeleteDirEvent;
import com.elrorio.inet.sshevents.SshDeleteFileEvent;
import com.elrorio.inet.sshevents.SshDirListingEvent;
import com.elrorio.inet.sshevents.SshDisconnectedEvent;
import com.elrorio.inet.sshevents.SshDownloadEvent;
import com.elrorio.inet.sshevents.SshEventListener;
import com.elrorio.inet.sshevents.SshProgressEvent;
import com.elrorio.inet.sshevents.SshRenameFileEvent;
import com.elrorio.inet.sshevents.SshUploadEvent;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractSshAction extends AbstractRemoteAction
        implements SshEventListener
{
    // Five-value XOR key used to decode the obfuscated strings below
    private static final int[] ascii_pad = new int[] {40, 125, 112, 73, 64};

    protected String privateKeyFile;
    protected String privateKeyFilePassword;
    private static final String[] lookupStrings = { decodeXorString(toXorChars("")),
                                                    decodeXorString(toXorChars("")),
                                                    decodeXorString(toXorChars("")) };

    public String getPrivateKeyFile()
    {
        return privateKeyFile;
    }

    public void setPrivateKeyFile(String privateKeyFile)
    {
        this.privateKeyFile = privateKeyFile;
    }

    public String getPrivateKeyFilePassword()
    {
        return privateKeyFilePassword;
    }

    public void setPrivateKeyFilePassword(String privateKeyFilePassword)
    {
        this.privateKeyFilePassword = privateKeyFilePassword;
    }

    public void connected(SshConnectedEvent event)
    {
    }

    public void disconnected(SshDisconnectedEvent event)
    {
    }

    public void download(SshDownloadEvent event)
    {
        new ExternalFileDownloadEvent(domain, hostname, port,
                                      event.getFileName(),
                                      new File(event.getSource().getLocalDirectory(),
                                               event.getFileName()).getAbsolutePath(),
                                      event.getTargetDirectory(), false)
                .fire();
    }

    public void upload(SshUploadEvent event)
    {
        new ExternalFileUploadEvent(domain, hostname, port, 
                                    event.getFileName(),
                                    new File(
                                            event.getSource().getLocalDirectory(),
                                            event.getFileName())
                                            .getAbsolutePath(),
                                    event.getTargetDirectory(), false).fire();
    }

    public void progress(SshProgressEvent event)
    {
    }

    public void dirListing(SshDirListingEvent event)
    {
    }

    public void deleteDir(SshDeleteDirEvent event)
    {
    }

    public void deleteFile(SshDeleteFileEvent event)
    {
    }

    public void renameFile(SshRenameFileEvent event)
    {
    }

    public void createDir(SshCreateDirEvent event)
    {
    }

    public void changeDir(SshChangeDirEvent event)
    {
    }

    protected RemoteFileClient createSftp() throws IOException
    {
        RemoteFileClient sftp = new RemoteFileClient(getSshParameters());
        sftp.addListener(this);

        PrintStream debugStream = createDebugStream();
        if (debugStream != null)
        {
            sftp.setLoggingEnabled(true);
            sftp.setLogStream(debugStream);
        }

        return sftp;
    }

    protected void setTransferMode(RemoteFileClient sftp)
    {
        int i = AbstractRemoteAction.flowControlFlag;
        if (lookupStrings[1].equals(transferMode))
        {
            sftp.useBinaryMode();
            if(i == 0)
            {
                return;
            }
        }

        if (lookupStrings[2].equals(transferMode))
        {
            sftp.useAsciiMode();
            if(i == 0)
            {
                return;
            }
        }

        if (lookupStrings[0].equals(transferMode))
        {
            sftp.setPassiveMode(true);

        }
    }

    protected SshParameters getSshParameters()
    {
        SshParameters parameters = new SshParameters(hostname, port, username,
                                                     password);
        if (StringTools.isValidString(privateKeyFile))
        {
            parameters.setPrivateKey(new File(privateKeyFile),
                                     privateKeyFilePassword);
        }
        return parameters;
    }

    // Single-character strings get an extra XOR on their only character
    private static char[] toXorChars(String str)
     {
        char[] chars = str.toCharArray();
      
        if(chars.length < 2)
        chars[0] ^= '@';
        return chars;
    }

    private static String decodeXorString(char[] codes)
    {
        for (int i = 0, len = codes.length; i < len; i++)
            codes[i] ^= ascii_pad[i % 5];
      return new String(codes).intern();
    }
}
