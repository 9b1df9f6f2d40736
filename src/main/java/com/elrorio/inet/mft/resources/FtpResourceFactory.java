/*
 * Handles CreateResourceRequest events, registering itself with the context in the constructor.
 * For FTP descriptors it picks a transfer class by connection type, applies the timeout and
 * logging, connects, and wraps the live transfer in a FileTransferResource set on the request.
 * Other descriptor types are left untouched for other handlers. Any failure is logged, the
 * transfer's debug stream is closed, and the request gets a CreationException instead. For the SSL
 * modes with a key name, the key and certificates come from a GetServerKeyRequest fired on the
 * same context.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.inet.mft.common.GetServerKeyRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.KeyStoreTools;
import com.elrorio.util.NullOutputStream;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.CreateResourceRequest;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Ftp Resource Factory is based on FileTransfer layer.
 * It creates FileTransfer instances based on specified descriptor.
 *
 */
public class FtpResourceFactory implements CreateResourceRequest.Handler {

    /////////////////////////////////////////////////////////////////////////////
    //  Fields

    private final EventContext context;
    private final Logger logger;

    /////////////////////////////////////////////////////////////////////////////
    //  Constructors

    public FtpResourceFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.logger = Logger.getLogger("elrorio.inet.mft.resources");
        // The factory starts receiving CreateResourceRequest events as soon as it is constructed.
        this.context.bind(CreateResourceRequest.class, this);
    }

    /////////////////////////////////////////////////////////////////////////////
    //  CreateResourceRequest.Handler Methods

    /**
     * Creates FileTransfer-based resource instance based on specified descriptor.
     * Always set either request resource of particular resource object
     * or request error.
     *
     * @param request create resource request
     */
    public void handle(CreateResourceRequest request) {
        ResourceDescriptor descriptor = request.getDescriptor();
        // instanceof is also false for a null descriptor, so such requests are ignored here as
        // well.
        if ( !(descriptor instanceof FtpResourceDescriptor) ) {
            return; // nothing to do
        }

        // Starts as null so the catch block can tell whether a transfer was built before the
        // failure; closeLogging skips the null case.
        FileTransfer transfer = null;
        try {
            transfer = getFileTransfer((FtpResourceDescriptor) descriptor);
            transfer.connect();
            request.setResource(new FileTransferResource(descriptor, transfer));
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error creating resource.", e);
            // Closes only the debug stream, so a log file opened by setupLogging is released.
            closeLogging(transfer);
            request.setError(new CreateResourceRequest.CreationException(e));
        }
    }

    /////////////////////////////////////////////////////////////////////////////

    private FileTransfer getFileTransfer(FtpResourceDescriptor descriptor) throws Exception {
        // determine connection type
        String connectionType = descriptor.getConnectionType();
        FileTransfer transfer;

        // getConnectionType never returns null, so an unset type takes this regular branch.
        if ( FtpResourceDescriptor.REGULAR.equals(connectionType) ) {
            transfer = createRegularTransfer(descriptor);
        } else if ( FtpResourceDescriptor.EXPLICIT_SSL.equals(connectionType) ) {
            transfer = createExplicitSslTransfer(descriptor);
        } else if ( FtpResourceDescriptor.IMPLICIT_SSL.equals(connectionType) ) {
            transfer = createImplicitSslTransfer(descriptor);
        } else {
            throw new FileTransferException("unsupported connection type: " + connectionType);
        }

        // The descriptor holds a long; the int cast is what the transfer's setTimeout receives.
        transfer.setTimeout((int) descriptor.getTimeout());
        // Runs before handle calls connect(), so the debug stream is in place for the connection.
        setupLogging(transfer, descriptor);
        return transfer;
    }

    private FileTransfer createImplicitSslTransfer(FtpResourceDescriptor descriptor) throws Exception {
        FtpsImplicitTransfer transfer = new FtpsImplicitTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        // A null or empty key name means no client certificate is installed and the connection
        // proceeds with username and password alone.
        if ( StringTools.isValidString(descriptor.getKey()) ) {
            transfer.setClientCertificates(getKeyStore(descriptor.getKey()), "");
        }
        return transfer;
    }

    private FileTransfer createExplicitSslTransfer(FtpResourceDescriptor descriptor) throws Exception {
        FtpsTransfer transfer = new FtpsTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        if ( StringTools.isValidString(descriptor.getKey()) ) {
            transfer.setClientCertificates(getKeyStore(descriptor.getKey()), "");
        }
        return transfer;
    }

    private FileTransfer createRegularTransfer(FtpResourceDescriptor descriptor) {
        return new FtpTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
    }

    /**
     * Fires a GetServerKeyRequest for the key name and stores its private key and certificate
     * chain in a new key store under that same name, with an empty char array as the entry
     * password.
     */
    private KeyStore getKeyStore(String keyName) throws HandleException, KeyStoreException {
        // request key and certificate
        GetServerKeyRequest request = new GetServerKeyRequest(context, keyName).fire();

        // create key store
        KeyStore result = KeyStoreTools.createNew();
        result.setKeyEntry(keyName, request.getPrivateKey(), new char[0], request.getCertificates());
        return result;
    }

    /**
     * Synchronized on the factory, so concurrent requests create directories and log files one at
     * a time.
     */
    private synchronized void setupLogging(FileTransfer transfer, FtpResourceDescriptor descriptor) {
        String logDirectory = descriptor.getLogDirectory();
        if ( !StringTools.isValidString(logDirectory) ) {
            // With no log directory, debug output goes to a NullOutputStream and debug is off,
            // which keeps the debug stream non-null for the close paths.
            transfer.setDebugStream(new PrintStream(new NullOutputStream()));
            transfer.setDebug(false);
            return;
        }

        try {
            File file = createDirectory(logDirectory);
            // Gives a unique file per connection, e.g. host files.local yields files.local_
            // followed by a generated number and .log; a one-character host makes a two-character
            // prefix, which createTempFile rejects and the catch below logs.
            File logFile = File.createTempFile(descriptor.getHost() + "_", ".log", file);
            transfer.setDebugStream(new PrintStream(new FileOutputStream(logFile)));
            transfer.setDebug(true);
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error resource logging setup.", e);
        }
    }

    private void closeLogging(FileTransfer transfer) {
        if ( transfer == null || transfer.getDebugStream() == null ) {
            return;
        }
        IOTools.close(transfer.getDebugStream());
    }

    private File createDirectory(String path) {
        File file = new File(path);
        if ( !file.exists() ) {
            // The exists() retry lets the check pass when another thread or process created the
            // directory between the two calls.
            Assert.isTrue(file.mkdirs() || file.exists(), "cannot create log directory");
        } else {
            // An existing path that is a plain file is refused rather than used as a directory.
            Assert.isTrue(file.isDirectory(), "log path is not a directory");
        }
        return file;
    }

}
