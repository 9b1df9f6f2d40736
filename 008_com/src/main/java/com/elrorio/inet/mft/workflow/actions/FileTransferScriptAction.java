package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ftcl.FTCL;
import com.elrorio.ftcl.FtpSession;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.sftp.events.SftpDownloadEvent;
import com.elrorio.inet.sftp.events.SftpUploadEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.io.BufferedReader;
import java.io.StringReader;

public class FileTransferScriptAction extends AbstractAction
{

    public FileTransferScriptAction()
    {
        super(stringTable[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    public void setScript(String script)
    {
        Assert.isValidString(script);
        this.script = script;
    }

    @Override
    protected void execute()
        throws Exception
    {
        init();
        executeScript();
        setResultMessage();
    }

    protected void init()
        throws Exception
    {
        nicefyScriptPaths();
    }

    protected void executeScript()
        throws Exception
    {
        FTCL interpreter = new FTCL(new ExtendedFTCLVisitor());
        byte scriptbytes[] = preparedScript.getBytes();
        interpreter.execute(scriptbytes);
    }

    protected void setResultMessage()
    {
        resultMessage = stringTable[0];
    }

    protected void nicefyScriptPaths()
        throws Exception
    {
        boolean flag = AbstractRemoteAction.fallThroughFlag;
        String localSeparator = System.getProperty(stringTable[4]);
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = new BufferedReader(new StringReader(script));
        String line;
        while((line = reader.readLine()) != null) 
        {
            if(!line.startsWith(stringTable[3]) && !line.startsWith(stringTable[2]))
                line = line.replace('\\', '/');
            buffer.append(line);
            buffer.append(localSeparator);
            if(flag)
                break;
        }
        preparedScript = buffer.toString();
    }

    protected void fireExternalFileUploaded(String hostname, int port, String localPath, String filename, 
            long size)
    {
        ExternalFileUploadEvent event = new ExternalFileUploadEvent(domain, hostname, port, filename, localPath, size, false);
        event.fire();
    }

    protected void fireExternalFileDownloaded(String hostname, int port, String localPath, String filename, 
            long size)
    {
        ExternalFileDownloadEvent event = new ExternalFileDownloadEvent(domain, hostname, port, filename, localPath, size, false);
        event.fire();
    }

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor DESCRIPTORS[];
    protected String script;
    protected String preparedScript;
    private static final String[] stringTable;

    static 
    {
        String[] strings = new String[5];
        DESCRIPTION = decodeXor(toChars(""));
        strings[0] = decodeXor(toChars(""));
        strings[1] = decodeXor(toChars(""));
        strings[2] = decodeXor(toChars(""));
        strings[3] = decodeXor(toChars(""));
        strings[4] = decodeXor(toChars(""));
        stringTable = strings;
    	DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(decodeXor(toChars("")), new MemoField(), true, false), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        });
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x57;
        return chars;
    }

    // Decodes an XOR-masked string constant
    private static String decodeXor(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 16;
                break;
            case 1:
                key = 10;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 34;
                break;
            default:
                key = 87;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected class ExtendedFTCLVisitor extends FtpSession
    {

        @Override
        public void upload(FtpUploadEvent event)
        {
            super.upload(event);
            FileTransferScriptAction.this.fireExternalFileUploaded(getHostname(), getPort(), event.getLocalPath(), event.getFilename(), event.getSize());
        }

        @Override
        public void upload(SftpUploadEvent event)
        {
            super.upload(event);
            FileTransferScriptAction.this.fireExternalFileUploaded(getHostname(), getPort(), event.getLocalPath(), event.getFilename(), event.getFilesize());
        }

        @Override
        public void download(FtpDownloadEvent event)
        {
            super.download(event);
            FileTransferScriptAction.this.fireExternalFileDownloaded(getHostname(), getPort(), event.getLocalPath(), event.getFilename(), event.getSize());
        }

        @Override
        public void download(SftpDownloadEvent event)
        {
            super.download(event);
            FileTransferScriptAction.this.fireExternalFileDownloaded(getHostname(), getPort(), event.getLocalPath(), event.getFilename(), event.getFilesize());
        }

    }
}
