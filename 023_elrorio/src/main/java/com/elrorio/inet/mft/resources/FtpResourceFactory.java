package com.elrorio.inet.mft.resources;

import com.elrorio.ConnectionException;
import com.elrorio.Connection2;
import com.elrorio.ConnectionWithChecksum;
import com.elrorio.ConnectionWithContent;
import com.elrorio.ImplicitSslFileTransfer;
import com.elrorio.inet.mft.common.KeyMaterialSource;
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

    public FtpResourceFactory(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.context = eventContext;
        this.logger = Logger.getLogger(strings[4]);

        this.context.bind(CreateResourceRequest.class, this);
    }

    public void handle(CreateResourceRequest request) {
        Connection2 transfer = null;
        ResourceDescriptor descriptor = request.getDescriptor();
        if (!(descriptor instanceof FtpResourceDescriptor)) return;

        try {
            transfer = getFileTransfer((FtpResourceDescriptor)descriptor);
            transfer.connect();
            request.setResource(new FileTransferResource(descriptor, transfer));
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[10], e);
            closeLogging(transfer);
            request.setError(new CreateResourceRequest.CreationException(e));
        }
    }

    private Connection2 getFileTransfer(FtpResourceDescriptor ftpDescriptor) throws Exception {
        boolean BX = ReverseProxyUpdatedEvent.alternateFlow;
        Connection2 fileTransfer;

        String type = ftpDescriptor.getConnectionType();
        if (strings[1].equals(type)) {
            fileTransfer = createRegularTransfer(ftpDescriptor);
            if (!BX) {
                fileTransfer.setTimeout((int)ftpDescriptor.getTimeout());
                setupLogging(fileTransfer, ftpDescriptor);
                return fileTransfer;
            }
        }
        if (strings[0].equals(type)) {
            fileTransfer = createExplicitSslTransfer(ftpDescriptor);
            if (!BX) {
                fileTransfer.setTimeout((int)ftpDescriptor.getTimeout());
                setupLogging(fileTransfer, ftpDescriptor);
                return fileTransfer;
            }
        }
        if (strings[2].equals(type)) {
            fileTransfer = createImplicitSslTransfer(ftpDescriptor);
            if (!BX) {
                fileTransfer.setTimeout((int)ftpDescriptor.getTimeout());
                setupLogging(fileTransfer, ftpDescriptor);
                return fileTransfer;
            }
        }
        throw new ConnectionException(strings[3] + type);
    }

    private Connection2 createImplicitSslTransfer(FtpResourceDescriptor ftpDescriptor) throws Exception {
        String keyName = ftpDescriptor.getKey();

        ImplicitSslFileTransfer ftp = new ImplicitSslFileTransfer(ftpDescriptor.getHost(),
                ftpDescriptor.getUsername(),
                ftpDescriptor.getPassword(),
                ftpDescriptor.getPort());
        if (StringTools.isValidString(ftpDescriptor.getKey())) {
            ftp.setKeyStore(getKeyStore(keyName), "");
        }
        return ftp;
    }

    private Connection2 createExplicitSslTransfer(FtpResourceDescriptor ftpDescriptor) throws Exception {
        String keyName = ftpDescriptor.getKey();

        ConnectionWithChecksum ftp = new ConnectionWithChecksum(ftpDescriptor.getHost(),
                ftpDescriptor.getUsername(),
                ftpDescriptor.getPassword(),
                ftpDescriptor.getPort());
        if (StringTools.isValidString(ftpDescriptor.getKey())) {
            ftp.setKeyStore(getKeyStore(keyName), "");
        }
        return ftp;
    }

    private Connection2 createRegularTransfer(FtpResourceDescriptor ftpDescriptor) {
        return new ConnectionWithContent(ftpDescriptor.getHost(),
                ftpDescriptor.getUsername(),
                ftpDescriptor.getPassword(),
                ftpDescriptor.getPort());
    }

    private KeyStore getKeyStore(String keyName) throws HandleException, KeyStoreException, OperationException {
        KeyMaterialSource keySource = new KeyMaterialSource(context, keyName).fire();
        KeyStore keys = KeyStoreTools.create(strings[5], "", null);
        keys.setKeyEntry(keyName, keySource.getKey(), new char[0], keySource.getCertificateChain());
        return keys;
    }

    private synchronized void setupLogging(Connection2 fileTransfer,
                                           FtpResourceDescriptor ftpDescriptor) {
        String directoryPath = ftpDescriptor.getLogDirectory();
        if (!StringTools.isValidString(directoryPath)) {
            fileTransfer.setDebugStream(new PrintStream(new NullOutputStream()));
            fileTransfer.setDebug(false);
            return;
        }

        try {
            File directory = createDirectory(directoryPath);
            String host = ftpDescriptor.getHost() + "";
            File file = File.createTempFile(host, strings[8], directory);
            fileTransfer.setDebugStream(new PrintStream(new FileOutputStream(file)));
            fileTransfer.setDebug(true);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[9], e);
        }
    }

    private void closeLogging(Connection2 transfer) {
        if (transfer != null && transfer.getDebugStream() != null)
            IOTools.close(transfer.getDebugStream());
    }

    private File createDirectory(String debugLogDirectory) {
        boolean BX = ReverseProxyUpdatedEvent.alternateFlow;
        File directory = new File(debugLogDirectory);
        if (!directory.exists()) {
            Assert.isTrue(directory.mkdirs() || directory.exists(), strings[6]);
            if (!BX) {
                return directory;
            }
        }
        Assert.isTrue(directory.isDirectory(), strings[7]);
        return directory;
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String aString) {
        char[] result = aString.toCharArray();
        if (result.length < 2) result[0] ^= 0x67;
        return result;
    }

    private static String decodeString(char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    xorChars[i] ^= 78;
                    break;
                case 1:
                    xorChars[i] ^= 11;
                    break;
                case 2:
                    xorChars[i] ^= 23;
                    break;
                case 3:
                    xorChars[i] ^= 51;
                    break;
                default:
                    xorChars[i] ^= 103;
                    break;
            }
        }
        return new String(xorChars).intern();
    }
}
