package com.elrorio.inet.mft.resources;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.mft.common.KeyEntryProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.NullOutputStream;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SftpResourceFactory implements CreateResourceRequest.Handler {

    private final EventContext context;
    private final Logger logger;

    private static final String[] logMessages = {
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars(""))
    };

    public SftpResourceFactory(EventContext context){
        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger(logMessages[5]);
        this.context.bind(CreateResourceRequest.class, this);
    }

    public void handle(CreateResourceRequest request) {
        ResourceDescriptor descriptor = request.getDescriptor();
        if(!(descriptor instanceof SftpResourceDescriptor))
            return;
        FileTransfer transfer = null;
        try {
            transfer = getFileTransfer((SftpResourceDescriptor) descriptor);
            transfer.connect();
            request.setResource(new FileTransferResource(descriptor, transfer));
        } catch (Throwable t) {
            logger.log(Level.WARNING, logMessages[0], t);
            closeLogging(transfer);
            request.setError(new CreateResourceRequest.CreationException(t));
        }
    }

    private FileTransfer getFileTransfer(SftpResourceDescriptor descriptor) throws Exception {
        SshParameters sftpSettings = new SshParameters(
            descriptor.getHost(), descriptor.getPort(), descriptor.getUsername(), descriptor.getPassword()
        );
        if(StringTools.isValidString(descriptor.getKey()))
            sftpSettings.setKeyPair(getKeyPair(descriptor.getKey()));
        SftpFileTransfer fileTransfer = new SftpFileTransfer(sftpSettings);
        fileTransfer.setTimeout((int) descriptor.getTimeout());
        setupLogging(fileTransfer, descriptor);
        return fileTransfer;
    }

    private KeyPair getKeyPair(String privateKey) throws HandleException {
        KeyEntryProvider provider = new KeyEntryProvider(context, privateKey).load();
        return new KeyPair(provider.getCertificateChain()[0].getPublicKey(), provider.getPrivateKey());
    }

    private synchronized void setupLogging(FileTransfer transfer, SftpResourceDescriptor resource) {
        String dir = resource.getLogDirectory();
        if(!StringTools.isValidString(dir)) {
            transfer.setDebugStream(new PrintStream(new NullOutputStream()));
            transfer.setDebug(false);
            return;
        }
        try {
            File tempDir = createDirectory(dir);
            File tempFile = File.createTempFile(resource.getHost() + "", logMessages[4],  tempDir);
            transfer.setDebugStream(new PrintStream(new FileOutputStream(tempFile)));
            transfer.setDebug(true);
        } catch (Throwable t) {
            logger.log(Level.WARNING, logMessages[3], t);
        }
    }

    private void closeLogging(FileTransfer connection) {
        if(connection == null || connection.getDebugStream() == null) return;
        IOTools.close(connection.getDebugStream());
    }

    private File createDirectory(String dir) {
        File dest = new File(dir);
        if (! dest.exists()) {
            Assert.isTrue(
                    dest.mkdirs() || dest.exists(), logMessages[2]
            );
            if (ReverseProxyUpdatedEvent.flowState == 0) {
                return dest;
            }
        }
        Assert.isTrue(dest.isDirectory(), logMessages[1]);
        return dest;
    }

    private static char[] toScrambledChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2)
            chars[0]^=126;
        return chars;
    }

    // XORs each char with a key cycling through five values
    private static String unscrambleString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 54; break;
                case 1: key = 1; break;
                case 2: key = 29; break;
                case 3: key = 81; break;
                default: key = 126; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
