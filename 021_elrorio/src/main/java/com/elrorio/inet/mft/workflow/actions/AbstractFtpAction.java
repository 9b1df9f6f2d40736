package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.ftp2.ChangeDirEvent;
import com.elrorio.inet.ftp2.CommandSentEvent;
import com.elrorio.inet.ftp2.ConnectedEvent;
import com.elrorio.inet.ftp2.ConnectionLostEvent;
import com.elrorio.inet.ftp2.CreateDirEvent;
import com.elrorio.inet.ftp2.DeleteDirEvent;
import com.elrorio.inet.ftp2.DeleteFileEvent;
import com.elrorio.inet.ftp2.DisconnectedEvent;
import com.elrorio.inet.ftp2.DownloadRequest;
import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpEventListener;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp2.FtpFile;
import com.elrorio.inet.ftp2.FtpListingEvent;
import com.elrorio.inet.ftp2.FtpProgressEvent;
import com.elrorio.inet.ftp2.FtpRenameFileEvent;
import com.elrorio.inet.ftp2.FtpResponseEvent;
import com.elrorio.inet.ftp2.UploadRequest;
import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

public abstract class AbstractFtpAction extends AbstractRemoteAction implements FtpEventListener
{
    // Five-value XOR key used to decode the obfuscated strings below
    private static final int[] ascii_pad = new int[] {63, 94, 94, 47, 88};

    public static int transferCount;
    private static final String[] lookupStrings = { decodeXorString(toXorChars("")),
                                                    decodeXorString(toXorChars("")),
                                                    decodeXorString(toXorChars("")),
                                                    decodeXorString(toXorChars("")) };

    public void connected(ConnectedEvent event)
    {
    }

    public void disconnected(DisconnectedEvent event)
    {
    }

    public void deleteDir(DeleteDirEvent event)
    {
    }

    public void deleteFile(DeleteFileEvent event)
    {
    }

    public void renameFile(FtpRenameFileEvent event)
    {
    }

    public void createDir(CreateDirEvent event)
    {
    }

    public void changeDir(ChangeDirEvent event)
    {
    }

    public void upload(UploadRequest request)
    {
        File file;
        if (request.getSource() instanceof FtpClient)
        {
            file = new File(((FtpClient)request.getSource()).getLocalDirectory(), request.getFileName());
        }
        else
        {

                file = new File(((FtpSession)request.getSource()).getLocalDirectory(), request.getFileName());

        }
        String absoluteFile = file.getAbsolutePath();
        new ExternalFileUploadEvent(domain, hostname, port, request.getFileName(), absoluteFile, request.getTargetDirectory(), false).fire();
    }

    public void download(DownloadRequest request)
    {
        File file = null;
        String fileName = request.getFileName();
        if (StringTools.isValidString(fileName))
        {
            file = new File(fileName);
            fileName = file.getName();
        }
        else
        {
            fileName = "";
        }

        if (request.getSource() instanceof FtpClient)
        {
            file = new File(((FtpClient)request.getSource()).getLocalDirectory(), request.getFileName());
        }
        else
        {
             file = new File(((FtpSession)request.getSource()).getLocalDirectory(), request.getFileName());
        }
        String absoluteFile = file.getAbsolutePath();
          new ExternalFileDownloadEvent(domain, hostname, port, fileName, absoluteFile, request.getTargetDirectory(), false).fire();

    }

    public void progress(FtpProgressEvent event)
    {
    }

    public void listing(FtpListingEvent event)
    {
    }

    public void commandSent(CommandSentEvent event)
    {
    }

    public void responseReceived(FtpResponseEvent event)
    {
    }

    public void connectionLost(ConnectionLostEvent event)
    {
    }

    protected FtpClient createFtp() throws IOException
    {
        FtpClient ftp = new FtpClient(hostname, username, password, port);
        ftp.addListener(this);

        PrintStream debugStream = createDebugStream();
        if (debugStream != null)
        {
            ftp.setLoggingEnabled(true);
            ftp.setLogStream(debugStream);
        }

        return ftp;
    }

    protected void setTransferMode(FtpClient ftp) throws FtpException
    {
        int i = AbstractRemoteAction.flowControlFlag;
        if (lookupStrings[1].equals(transferMode))
        {
            ftp.useBinaryMode();
            if(i == 0)
            {
                return;
            }
        }

        if (lookupStrings[2].equals(transferMode))
        {
            ftp.useAsciiMode();
            if(i == 0)
            {
                return;
            }
        }

        if (lookupStrings[3].equals(transferMode))
        {
            ftp.setPassiveMode(true);

        }    
    }

    public boolean isEmptyDir(Enumeration files) throws Exception
    {
        int i = AbstractRemoteAction.flowControlFlag;
        while (files.hasMoreElements())
        {
            FtpFile file  = (FtpFile) files.nextElement();
            String name = file.getName();
            if (!name.equals("") && !name.equals(lookupStrings[0]))
            {
                return false;
            }
            if(i != 0)
            {
                break;
            }
        }
        return true;
    }

    // Single-character strings get an extra XOR on their only character
    private static char[] toXorChars(String str)
     {
        char[] chars = str.toCharArray();

        if(chars.length < 2)
        chars[0] ^= 'X';
        return chars;
    }

    private static String decodeXorString(char[] codes)
    {
        for (int i = 0, len = codes.length; i < len; i++)
            codes[i] ^= ascii_pad[i % 5];
      return new String(codes).intern();
    }
}
