/*
 * Creates connected WebDAV transfer resources on request. The constructor registers the factory
 * with the event context as the handler for CreateResourceRequest. handle ignores any request
 * whose descriptor is not a WebDavResourceDescriptor. Otherwise it builds a client from the
 * descriptor's host, port, path, SSL flag and credentials, attaches a per-connection log,
 * connects, and wraps the client in a WebDavTransferResource. Any failure along that path is
 * logged, the client's log stream is closed, and the request gets a CreationException instead of a
 * resource.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.FtpClient;
import com.elrorio.WebDavClient;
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

    /**
     * Binding is the last step, so both fields are set before the context holds a reference to
     * this handler.
     */
    public WebDavResourceFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger(decodedStrings[4]);
        this.context.bind(CreateResourceRequest.class, this);
    }

    public void handle(CreateResourceRequest request) {
        ResourceDescriptor descriptor = request.getDescriptor();
        // Other descriptor types are left untouched so another bound handler can serve them; the
        // request gets neither a resource nor an error here.
        if (!(descriptor instanceof WebDavResourceDescriptor)) return;
        // Declared outside the try so the catch block can close the log of a client that was built
        // but failed to connect; it stays null if building failed, and closeLogging checks for
        // null.
        WebDavClient ft = null;
        try {
            ft = getFileTransfer((WebDavResourceDescriptor) descriptor);
            ft.connect();
            request.setResource(new WebDavTransferResource(descriptor, ft));
        } catch (Throwable e) {
            logger.log(Level.WARNING, decodedStrings[7], e);
            closeLogging(ft);
            request.setError(new CreateResourceRequest.CreationException(e));
        }
    }

    private WebDavClient getFileTransfer(WebDavResourceDescriptor descriptor) throws Exception {
        String url = createUrl(descriptor);
        // The login passed to the client joins the descriptor's username and domain.
        WebDavClient ft = new WebDavClient(url, descriptor.getUsername() + "" + descriptor.getDomain(), descriptor.getPassword());
        setupLogging(ft, descriptor);
        return ft;
    }

    private String createUrl(WebDavResourceDescriptor descriptor) {
        // The scheme prefix is one of two table entries, picked by the SSL flag; host, port and
        // the optional path are appended after it.
        String protocol = descriptor.getUseSsl() ? decodedStrings[3] : decodedStrings[2];
        // A path that StringTools rejects is left out entirely, so the URL ends at the port.
        String path = StringTools.isValidString(descriptor.getPath()) ? "" + descriptor.getPath() : "";
        return protocol + descriptor.getHost() + "" + descriptor.getPort() + path;
    }

    /**
     * With no valid log directory, the client logs to a discarding stream and secure mode is
     * turned off; otherwise it logs to a new temp file named after the host and secure mode is
     * turned on.
     */
    private void setupLogging(FtpClient ft, WebDavResourceDescriptor descriptor) {
        String logDirName = descriptor.getLogDirectory();
        if (!StringTools.isValidString(logDirName)) {
            ft.setLog(new PrintStream(new NullOutputStream()));
            ft.setSecureMode(false);
            return;
        }
        try {
            File logDir = createDirectory(logDirName);
            File logFile = File.createTempFile(descriptor.getHost() + "", decodedStrings[6], logDir);
            ft.setLog(new PrintStream(new FileOutputStream(logFile)));
            ft.setSecureMode(true);
        } catch (Throwable e) {
            logger.log(Level.WARNING, decodedStrings[5], e);
        }
    }

    private void closeLogging(FtpClient ft) {
        // The null checks cover a client that was never built and one that has no log stream set.
        if (ft != null && ft.getLogStream() != null)
            IOTools.close(ft.getLogStream());
    }

    private File createDirectory(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            // Accepting exists() after a failed mkdirs covers the directory being created by
            // someone else in between; if neither holds, the assertion fails.
            Assert.isTrue((dir.mkdirs() || dir.exists()), decodedStrings[1]);
            // When ReverseProxyUpdatedEvent.flag is 0, a directory just created is returned
            // without the isDirectory check below.
            if (ReverseProxyUpdatedEvent.flag == 0) return dir;
        }
        // An existing path that is a plain file fails this assertion.
        Assert.isTrue(dir.isDirectory(), decodedStrings[0]);
        return dir;
    }

    /**
     * Message and name strings for this class, read by index and built once in the static
     * initialiser.
     */
    private static final String[] decodedStrings;

    static  {
        decodedStrings = new String[] {
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars(""))
        };
    }


    /**
     * A single-character input has that character XORed once before netdecodeString applies its
     * positional keys.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 91);
        }
        return chars;
    }

    /**
     * Each character is XORed in place with one of five keys, chosen by its index modulo 5, and
     * the resulting string is interned.
     */
    private static String netdecodeString(char[] decodeChars) {
        char[] chars = decodeChars;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ (int) 24);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ (int) 88);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ (int) 73);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ (int) 4);
                break;
            default:
                chars[i] = (char) (chars[i] ^ (int) 91);
                break;
            }
        }
        return new String(chars).intern();
    }
}
