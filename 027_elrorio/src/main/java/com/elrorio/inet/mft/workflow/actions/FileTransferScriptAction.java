package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FTCL;
import com.elrorio.filetransfer.FtpScriptEngine;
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
    private static final String DESCRIPTION;
    
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String script;
    
    static
    {
        DESCRIPTION =
            decode(prepare(""));

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(
                decode(prepare("")),
                true, 
                new MemoField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
            };
    }
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }
    
    public String getDescription()
    {
        return DESCRIPTION;
    }
    
    public String getScript()
    {
        return script;
    }
    
    public void setScript(String script)
    {
        Assert.isValidString(script);
        this.script = script;
    }
    
    protected void execute() throws Exception
    {
        ExtendedFTCLVisitor visitor = new ExtendedFTCLVisitor();
        FTCL ftcl = new FTCL(visitor);
        
        String nicefiedScript = nicefyPaths(script);
        
        byte[] bytes = nicefiedScript.getBytes();
        ftcl.execute(bytes);

        resultMessage = STRINGS[3];
    }
    
    // replaces '\' with '/' in every line except those with one of two given prefixes
    private String nicefyPaths(String script) throws Exception
    {
        int flow = AbstractRemoteAction.controlFlag;
        String lineSeparator = System.getProperty(STRINGS[1]);
        StringBuffer sb = new StringBuffer();

        BufferedReader reader =
            new BufferedReader(new StringReader(script)); 
        String tempString = null;

        do
        {
            tempString = reader.readLine();
            if ( tempString == null)
            {
                break;
            }
            
            if ( !tempString.startsWith( STRINGS[0] ) && 
                 !tempString.startsWith( STRINGS[2] ) )
            {
                tempString = tempString.replace( '\\', '/');
            }
            
            sb.append( tempString).append( lineSeparator);
        } while (flow == 0);
        
        return sb.toString();
    }
    

    protected void fireExternalFileUploaded(
        String hostname,
        int port,      
        String path,
        String filename,
        long filesize )
    {
        new ExternalFileUploadEvent(
            domain, hostname, port, filename, path, filesize, false).fire();
    }

    private void fireExternalFileDownloaded(
        String hostname,
        int port,      
        String path,
        String filename,
        long filesize )
    {
        new ExternalFileDownloadEvent(
            domain, hostname, port, filename, path, filesize, false).fire();
    }    
    
    private class ExtendedFTCLVisitor extends FtpScriptEngine
    {
        @Override
        public void upload(FtpUploadEvent event)
        {
            super.upload(event);
            fireExternalFileUploaded(
                getHostname(),
                getPort(),
                event.getPath(),
                event.getFilename(),
                event.getSize());
        }

        @Override
        public void upload(SftpUploadEvent event)
        {
            super.upload(event);
            fireExternalFileUploaded(
                getHostname(),
                getPort(),       
                event.getPath(),
                event.getFilename(),
                event.getFilesize());
        }
        
        @Override
        public void download(FtpDownloadEvent event)
        {
            super.download(event);
            fireExternalFileDownloaded(
                getHostname(),
                getPort(),
                event.getPath(),
                event.getFilename(),
                event.getSize());
        }
        
        @Override
        public void download(SftpDownloadEvent event)
        {
            super.download(event);
            fireExternalFileDownloaded(
                getHostname(),
                getPort(),   
                event.getPath(),
                event.getFilename(),
                event.getFilesize());
        }
    }
    
    private final static String[] STRINGS;
    static
    {
        String strings[] = new String[4];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        STRINGS = strings;
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x5f;
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
