/*
 * Builds connected WebDAV resources in answer to CreateResourceRequest events. The constructor
 * registers the factory with the event context. handle ignores any descriptor that is not a
 * WebDavResourceDescriptor, so other handlers can answer those. For a WebDAV descriptor it builds
 * an http or https URL, creates a WebDavFileTransfer logging in as username@domain, points its
 * debug output at a log file or at a sink, connects, and sets a WebDavTransferResource on the
 * event. Any failure is logged, the debug stream is closed, and the error is set on the event
 * instead.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.NullOutputStream;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.CreateResourceRequest;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebDavResourceFactory implements CreateResourceRequest.Handler {

    private final EventContext context;
    private final Logger logger;

    public WebDavResourceFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger("elrorio.inet.mft.resources");
        // Binding in the constructor means the factory receives requests as soon as it is built.
        this.context.bind(CreateResourceRequest.class, this);
    }

    public void handle(CreateResourceRequest event) {
        ResourceDescriptor descriptor = event.getDescriptor();
        // Returning without touching the event leaves neither a resource nor an error set.
        if(false == descriptor instanceof WebDavResourceDescriptor) return;
        WebDavFileTransfer transfer = null;
        try {
            transfer = getFileTransfer((WebDavResourceDescriptor) descriptor);
            transfer.connect();
            event.setResource(new WebDavTransferResource(descriptor, transfer));
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating resource.", t);
            // transfer is still null if building it threw, which closeLogging tolerates.
            closeLogging(transfer);
            event.setError(new CreateResourceRequest.CreationException(t));
        }
    }

    private WebDavFileTransfer getFileTransfer(WebDavResourceDescriptor descriptor) throws Exception {
        String urlString = createUrl(descriptor);
        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(urlString, descriptor.getUsername() + "@" + descriptor.getDomain(), descriptor.getPassword());
        setupLogging(webDavFileTransfer, descriptor);
        return webDavFileTransfer;
    }

    private String createUrl(WebDavResourceDescriptor descriptor){
        String protocol = (descriptor.getUseSsl() ? "https://" : "http://");
        String path = (StringTools.isValidString(descriptor.getPath()) ?  "/"+descriptor.getPath() : "");
        return  protocol+descriptor.getHost()+":"+descriptor.getPort()+path;
    }

    private void setupLogging(FileTransfer transfer, WebDavResourceDescriptor descriptor) {
        String dir = descriptor.getLogDirectory();
        if(!StringTools.isValidString(dir)) {
            // Without a log directory, debug output is discarded and debug mode is switched off.
            transfer.setDebugStream(new PrintStream(new NullOutputStream()));
            transfer.setDebug(false);
            return;
        }
        try {
            File logDir = createDirectory(dir);
            // The file name is the host, an underscore, a generated part and ".log", so each
            // connection gets its own file.
            File logFile = File.createTempFile(descriptor.getHost()+"_", ".log", logDir);
            transfer.setDebugStream(new PrintStream(new FileOutputStream(logFile)));
            transfer.setDebug(true);
        } catch (Throwable t) {
            // A logging setup failure is only logged, and connecting still goes ahead.
            logger.log(Level.WARNING, "Error resource logging setup.", t);
        }
    }

    private void closeLogging(FileTransfer transfer) {
        if(transfer != null && transfer.getDebugStream() != null) IOTools.close(transfer.getDebugStream());
    }

    private File createDirectory(String pathName) {
        File logDir = new File(pathName);
        if(false == logDir.exists()) {
            // The mkdirs-or-exists test also accepts a directory created elsewhere between the
            // exists check and mkdirs.
            Assert.isTrue(logDir.mkdirs() || logDir.exists(), "cannot create log directory");
        } else {
            Assert.isTrue(logDir.isDirectory(), "log path is not a directory");
        }
        return logDir;
    }
}
