package com.elrorio.inet.mft.resources;

import com.elrorio.ClientException;
import com.elrorio.FtpClient;
import com.elrorio.ImplicitSslClient;
import com.elrorio.RemoteClient;
import com.elrorio.SftpClient;
import com.elrorio.inet.mft.common.KeyPairEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.NullOutputStream;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.keystore.KeyStoreTools;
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

    private static final String[] messages = {decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer("")),
                                              decodeToString(toCharBuffer(""))};

    public FtpResourceFactory(EventContext _context) {
        Assert.notNull(_context);
        context = _context;
        logger = Logger.getLogger(messages[7]);
        logInstanceCreated();
        context.bind(CreateResourceRequest.class, this);
    }

    public void handle(CreateResourceRequest _request) {
        ResourceDescriptor _descriptor = _request.getDescriptor();
        if (!(_descriptor instanceof FtpResourceDescriptor)) {
            return;
        }

        RemoteClient _transfer = null;
        try {
            _transfer = getFileTransfer((FtpResourceDescriptor) _descriptor);
            _transfer.connect();
            _request.setResource(new FileTransferResource(_descriptor, _transfer));
        } catch (Throwable ex) {
            logger.log(Level.WARNING, messages[5], ex);
            closeLogging(_transfer);
            _request.setError(new CreateResourceRequest.CreationException(ex));
        }
    }

    private RemoteClient getFileTransfer(FtpResourceDescriptor _descriptor) throws Exception {
        RemoteClient _transfer;

        String _type = _descriptor.getConnectionType();
        if (messages[8].equals(_type)) {
            _transfer = createRegularTransfer(_descriptor);
            _transfer.setTimeout((int) _descriptor.getTimeout());
            setupLogging(_transfer, _descriptor);
            return _transfer;
        }

        if (messages[9].equals(_type)) {
            _transfer = createExplicitSslTransfer(_descriptor);
            _transfer.setTimeout((int) _descriptor.getTimeout());
            setupLogging(_transfer, _descriptor);
            return _transfer;
        }

        if (messages[10].equals(_type)) {
            _transfer = createImplicitSslTransfer(_descriptor);
            _transfer.setTimeout((int) _descriptor.getTimeout());
            setupLogging(_transfer, _descriptor);
            return _transfer;
        }

        throw new ClientException(messages[11] + _type);
    }

    private RemoteClient createImplicitSslTransfer(FtpResourceDescriptor _descriptor) throws Exception {
        ImplicitSslClient _transfer;
        _transfer = new ImplicitSslClient(
                _descriptor.getHost(),
                _descriptor.getUsername(),
                _descriptor.getPassword(),
                _descriptor.getPort()
        );
        if (StringTools.isValidString(_descriptor.getKey())) {
            _transfer.setClientCertificates(getKeyStore(_descriptor.getKey()), "");
        }
        return _transfer;
    }

    private RemoteClient createExplicitSslTransfer(FtpResourceDescriptor _descriptor) throws Exception {
        FtpClient _transfer;
        _transfer = new FtpClient(
                _descriptor.getHost(),
                _descriptor.getUsername(),
                _descriptor.getPassword(),
                _descriptor.getPort()
        );
        if (StringTools.isValidString(_descriptor.getKey())) {
            _transfer.setClientCertificates(getKeyStore(_descriptor.getKey()), "");
        }
        return _transfer;
    }

    private RemoteClient createRegularTransfer(FtpResourceDescriptor _descriptor) {
        return new SftpClient(
                _descriptor.getHost(),
                _descriptor.getUsername(),
                _descriptor.getPassword(),
                _descriptor.getPort()
        );
    }

    private KeyStore getKeyStore(String _keyName) throws HandleException, KeyStoreException, KeyStoreTools.OperationException {
        KeyPairEntry _identity = new KeyPairEntry(context, _keyName);
        _identity = _identity.fire();

        KeyStore _keyStore = KeyStoreTools.create(messages[2], "", null);

        _keyStore.setKeyEntry(
                _keyName,
                _identity.getPrivateKey(),
                new char[0],
                _identity.getCertificateChain()
        );

        return _keyStore;
    }

    private synchronized void setupLogging(RemoteClient _transfer, FtpResourceDescriptor _descriptor) {
        String _logDirectory = _descriptor.getLogDirectory();
        if (!StringTools.isValidString(_logDirectory)) {
            _transfer.setDebugStream(new PrintStream(new NullOutputStream()));
            _transfer.setDebug(false);
            return;
        }

        try {
            File _directory = createDirectory(_logDirectory);
            File _file = File.createTempFile(_descriptor.getHost() + "", messages[3], _directory);

            _transfer.setDebugStream(new PrintStream(new FileOutputStream(_file)));
            _transfer.setDebug(true);
        } catch (Throwable ex) {
            logger.log(Level.WARNING, messages[4], ex);
        }
    }

    private void closeLogging(RemoteClient _transfer) {
        if (_transfer == null || _transfer.getDebugStream() == null) return;

        IOTools.close(_transfer.getDebugStream());
    }

    private File createDirectory(String _path) {
        File _directory = new File(_path);

        if (!_directory.exists()) {
            Assert.isTrue(
                    _directory.mkdirs() || _directory.exists(),
                    messages[0]
            );
            return _directory;
        }

        Assert.isTrue(_directory.isDirectory(), messages[1]);

        return _directory;
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) return;

        logger.log(Level.INFO, messages[6]);
    }

    private static char[] toCharBuffer(String _s) {
        char[] _cs = _s.toCharArray();
        if (_cs.length < 2) {
            _cs[0] = (char) (_cs[0] ^ 11);
        }
        return _cs;
    }

    // xor decode
    private static String decodeToString(char[] _cs) {
        for(int _i = 0, _l = _cs.length; _l > _i; ++_i) {
            _cs[_i] ^= (_i % 5 == 0 ? 98 : _i % 5 == 1 ? 93 : _i % 5 == 2 ? 105 : _i % 5 == 3 ? 36 : 11);
        }
        return new String(_cs).intern();
    }
}
