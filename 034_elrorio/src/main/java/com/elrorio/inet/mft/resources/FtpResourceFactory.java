package com.elrorio.inet.mft.resources;

import com.elrorio.ExplicitSslTransfer;
import com.elrorio.ImplicitSslTransfer;
import com.elrorio.OwnerRef;
import com.elrorio.RegularTransfer;
import com.elrorio.UnsupportedConnectionException;
import com.elrorio.inet.mft.common.KeyEntryProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.NullOutputStream;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.KeyStoreTools.OperationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpResourceFactory implements CreateResourceRequest.Handler {
    private final EventContext context;
    private final Logger logger;
    // public
    public FtpResourceFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;

        this.logger = Logger.getLogger(messages[10]);

        this.context.bind(CreateResourceRequest.class, this);
    }
    // CreateResourceRequest.Handler
    public void handle(CreateResourceRequest request) {
        ResourceDescriptor descriptor = request.getDescriptor();
        if (!(descriptor instanceof FtpResourceDescriptor)) return;

        OwnerRef transfer = null;

        try {
            transfer = getFileTransfer((FtpResourceDescriptor) descriptor);
            transfer.connect();

            FileTransferResource resource = new FileTransferResource(descriptor, transfer);
            request.setResource(resource);
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[9], e);
            closeLogging(transfer);
            request.setError(new CreateResourceRequest.CreationException(e));
        }
    }
    // private
    private OwnerRef getFileTransfer(FtpResourceDescriptor descriptor) throws Exception {
        String connectionType = descriptor.getConnectionType();

        if (messages[6].equals(connectionType)) {
            OwnerRef transfer = createRegularTransfer(descriptor);
            transfer.setTimeout((int)descriptor.getTimeout());

            setupLogging(transfer, descriptor);
            return transfer;
        }
        if (messages[5].equals(connectionType)) {
            OwnerRef transfer = createExplicitSslTransfer(descriptor);
            transfer.setTimeout((int)descriptor.getTimeout());

            setupLogging(transfer, descriptor);
            return transfer;
        }
        if (messages[3].equals(connectionType)) {
            OwnerRef transfer = createImplicitSslTransfer(descriptor);
            transfer.setTimeout((int)descriptor.getTimeout());

            setupLogging(transfer, descriptor);
            return transfer;
        }

        throw new UnsupportedConnectionException(messages[4] + connectionType);
    }

    private OwnerRef createImplicitSslTransfer(FtpResourceDescriptor descriptor) throws Exception {
        ImplicitSslTransfer transfer = new ImplicitSslTransfer(descriptor.getHost(),
            descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());

        if (StringTools.isValidString(descriptor.getKey())) {
            KeyStore keyStore = getKeyStore(descriptor.getKey());
            transfer.setClientKeyStore(keyStore, "");
        }

        return transfer;
    }

    private OwnerRef createExplicitSslTransfer(FtpResourceDescriptor descriptor) throws Exception {
        ExplicitSslTransfer transfer = new ExplicitSslTransfer(descriptor.getHost(),
            descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());

        if (StringTools.isValidString(descriptor.getKey())) {
            KeyStore keyStore = getKeyStore(descriptor.getKey());
            transfer.setClientKeyStore(keyStore, "");
        }

        return transfer;
    }

    private OwnerRef createRegularTransfer(FtpResourceDescriptor descriptor) {
        return new RegularTransfer(descriptor.getHost(), descriptor.getUsername(),
            descriptor.getPassword(), descriptor.getPort());
    }

    private KeyStore getKeyStore(String keyName) throws HandleException, KeyStoreException, OperationException {
        KeyEntryProvider keyEntryProvider = new KeyEntryProvider(context, keyName).load();
        KeyStore keyStore = KeyStoreTools.create(messages[2], "", null);
        char[] password = new char[0];
        keyStore.setKeyEntry(keyName, keyEntryProvider.getKey(), password, keyEntryProvider.getCertificateChain());
        return keyStore;
    }

    private synchronized void setupLogging(OwnerRef transfer, FtpResourceDescriptor ftp) {
        String logDirectoryPath = ftp.getLogDirectory();

        if (!StringTools.isValidString(logDirectoryPath)) {
            transfer.setDebugStream(new PrintStream(new NullOutputStream()));
            transfer.setDebug(false);
        } else try {
            File logDirectory = createDirectory(logDirectoryPath);

            String host = ftp.getHost() + ""; // in case of null
            File log = File.createTempFile(host, messages[8], logDirectory);
            transfer.setDebugStream(new PrintStream(new FileOutputStream(log)));
            transfer.setDebug(true);
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[7], e);
        }
    }

    private void closeLogging(OwnerRef transfer) {
        if (transfer != null && transfer.getDebugStream() != null) IOTools.close(transfer.getDebugStream());
    }

    private File createDirectory(String path) {
        File directory = new File(path);

        if (!directory.exists()) { // create and check
            Assert.isTrue(directory.mkdirs() || directory.exists(), messages[1]);
            return directory;
        }
        // check directory
        Assert.isTrue(directory.isDirectory(), messages[0]);

        return directory;
    }
    // messages
    private static final String[] messages;

    static {
        messages = new String[] {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
        };
    }

    private static char[] prepareChars(String message) {
        char[] messageChars = message.toCharArray();
        if (messageChars.length < 2) messageChars[0] ^= 0x35;

        return messageChars;
    }

    // XOR-decodes an obfuscated message
    private static String decodeString(char[] messageChars) {
        int len = messageChars.length;

        for (int i = 0; i < len; i++) {
            char key;
            switch (i % 5) {
                case 0: { key = '5'; break; }
                case 1: { key = 11; break; }
                case 2: { key = 'O'; break; }
                case 3: { key = '"'; break; }
                default: { key = (char) 53; break; }
            }

            messageChars[i] ^= key;
        }

        return new String(messageChars).intern();
    }
}
