package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.PrintStream;

/**
 * All actions that directly interact with the SFTP client
 * extends this action which has properties to support the
 * generic SFTP parameters. It also has common functions
 * going with that.
 *
 */
public abstract class AbstractSftpAction extends AbstractSshAction {
    protected static final PropertyDescriptor START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR;
    protected static final PropertyDescriptor UPLOAD_BUFFER_SIZE_DESCRIPTOR;
    protected static final PropertyDescriptor DOWNLOAD_BUFFER_SIZE_DESCRIPTOR;
    protected static final int SIZE_FACTOR = 1024;
    
    protected boolean startSubsystemReplyRequired;
    protected int uploadBufferSize;
    protected int downloadBufferSize;    
    protected Sftp client;

    static {
        START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR =
        		new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, true);
        UPLOAD_BUFFER_SIZE_DESCRIPTOR =
        		new PropertyDescriptor(decodeXor(toXorChars("")), decodeXor(toXorChars("")), new IntegerField(4, 1, 512, 1), false, true);
        DOWNLOAD_BUFFER_SIZE_DESCRIPTOR =
        		new PropertyDescriptor(decodeXor(toXorChars("")), decodeXor(toXorChars("")), new IntegerField(4, 1, 512, 1), false, true);
    }

    protected AbstractSftpAction(final String name) {
        super(name);
    }

    
    public void setStartSubsystemReplyRequired(final boolean startSubsystemReplyRequired)  {
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
    }
    
    
    public void setUploadBufferSize(final int size) {
		Assert.greater(size, 0L, transferModeNames[3]);
        this.uploadBufferSize = size * SIZE_FACTOR;
    }


	public void setDownloadBufferSize(final int size) {
		Assert.greater(size, 0L, transferModeNames[4]);		
		this.downloadBufferSize = size * SIZE_FACTOR;
	}


    protected void initClient() throws Exception {
        SftpConfiguration configuration = createSftpConfiguration();
        SshParameters parameters = createSshParameters();
        client = new Sftp(parameters, configuration);
        initBufferSizes();
        initLogging();
    }
    

    protected void cleanup() {
        client.disconnect();
        cleanupLogging();
    }
    

    protected SftpConfiguration createSftpConfiguration() {
        SftpConfiguration config = new SftpConfiguration();
        config.setUseAdaptiveConnection(useAdaptiveConnection);
        config.setStartSubsystemReplyNeeded(startSubsystemReplyRequired);
        return config;
    }


	protected SshParameters createSshParameters() throws Exception {
        SshParameters parameters = new SshParameters(hostname, port, username, StringTools.isValidString(password) ? password : "");
        setupPrivateKey(parameters);
        setupHostKey(parameters);
        parameters.setConnectionTimeout(timeout * TIMEOUT_FACTOR);
        return parameters;
    }
	
	
	protected void initBufferSizes() {
		if(uploadBufferSize > 0) {
			client.setUploadBlockSize(uploadBufferSize);
		}
		
		if(downloadBufferSize > 0) {
			client.setDownloadBlockSize(downloadBufferSize);
		}
	}


	protected void initLogging() throws Exception {
        PrintStream debugStream = openDebugStream();
        if(debugStream != null) {
            client.setDebug(true);
            client.setDebugStream(debugStream);
        }
    }


    protected void cleanupLogging() {
        IOTools.close(client.getDebugStream());
    }   
    

    protected void initTransferMode() {
        final boolean enabled = fallThroughFlag;
        
        if(transferModeNames[2].equals(transferMode))  {
            client.setAscii();
            if(!enabled) {
                return;
            }
        }
        
        if(transferModeNames[1].equals(transferMode))  {
            client.setBinary();
            if(!enabled)  {
                return;
            }
        }
        
        if(transferModeNames[0].equals(transferMode))  {
            client.setAuto(true);
        }
    }
    

    private static final String[] transferModeNames = {        
            decodeXor(toXorChars("")),            
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};


    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(final String value) {
        final char[] buf = value.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 0xc;
        }
        return buf;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeXor(final char[] buf) {
        for (int i = 0, len = buf.length; i < len; i++)  {
            int key;
            switch (i % 5)   {
                case 0: {
                    key = 0x76;
                    break;
                }
                case 1: {
                    key = 0x5f;
                    break;
                }
                case 2: {
                    key = 0x58;
                    break;
                }
                case 3: {
                    key = 0x5d;
                    break;
                }
                default: {
                    key = 0xc;
                    break;
                }}
            buf[i] ^= key;
        }
        return new String(buf).intern();
    }
}
