package com.elrorio.inet.ftp;

import com.elrorio.util.DefaultNameFilterFactory;
import com.elrorio.util.NameFilter;
import com.elrorio.util.NameFilterFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Specifies how to send and receive data over FXP.
 */
public class Fxp {
    private Vector listeners = new Vector();
    private static final String[] commands;
    private static final NameFilterFactory filterFactory;

    // Decodes the obfuscated command strings.
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (114 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        commands = strings;
        filterFactory = new DefaultNameFilterFactory();
    }

    /**
     * Adds the specified <code>FxpListener</code> to receive <code>FxpEvent</code>s.
     *
     * @param listener the new <code>FxpListener</code>
     */
    public void addFxpListener(FxpListener listener) {
        Vector l = (Vector)listeners.clone();
        l.addElement(listener);
        synchronized(this) {
            listeners = l;
        }
    }

    /**
     * Removes the specified <code>FxpListener</code> to receive <code>FxpEvent</code>s.
     *
     * @param listener <code>FxpListener</code> to be removed
     */
    public void removeFxpListener(FxpListener listener) {
        if (listeners.contains(listener) == false) return;

        Vector l = (Vector)listeners.clone();
        l.removeElement(listener);
        synchronized(this) {
            listeners = l;
        }
    }

    private void connectBoth(Ftp source, Ftp target) throws FtpException {
        try {
            try {
                if (source.isConnected() == false) source.connect();
            }
            catch (FtpException e) { throw unwrapException(e); }

            try {
                if (target.isConnected() == false) target.connect();
            }
            catch (FtpException e) { throw unwrapException(e); }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Transfers a directory.
     *
     * @param source   source FTP server
     * @param target   target FTP server
     * @param path     path of directory to transfer
     * @throws FtpException
     */
    public void transferDir(Ftp source, Ftp target, String path) throws FtpException {
        try {
            connectBoth(source, target);
            Parameters[] flags = FtpEvent.getParameters();
            Enumeration files;
            FtpException e = null;
            String sPath = source.getDir();
            String tPath = target.getDir();
            source.setDir(path);
            try {
                target.makeDir(path);
            }
            catch (Exception e2) {}
            target.setDir(path);
            try {
                for (files=source.getDirListing(); files.hasMoreElements();) {
                    FtpFile file = (FtpFile)files.nextElement();
                    if (flags != null) break;
                    try {
                        if (file.isDirectory() == false) {
                            transfer(source, target, file.getFilename());
                            if (flags == null) continue;
                        }
                        transferDir(source, target, file.getFilename());
                    }
                    catch (Exception ex) { throw unwrapException(ex);
                    }
                }
            }
            catch (FtpException e2) {
                e = e2;
            }
            finally {
                source.setDir(sPath);
                target.setDir(tPath);
            }
            try {
                if (e != null) throw e;
            }
            catch (Exception e2) {
                throw unwrapException(e2);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Transfers a file.
     *
     * @param source source FTP server
     * @param target target FTP server
     * @param path   path of file to transfer
     * @throws FtpException
     */
    public void transfer(Ftp source, Ftp target, String path) throws FtpException {
        try {
            connectBoth(source, target);
            fireFxpStart(source, target, path);
            Parameters[] flags = FtpEvent.getParameters();
            String reply = source.issueCommand(commands[1]);
            StringTokenizer tokens = new StringTokenizer(reply);
            String ipPort = "";
            // Skips the first four tokens of the reply and keeps the fifth.
            for (int i = 0; i < 4; i++) {
                try {
                    ipPort = tokens.nextToken();
                    if (flags != null) break;
                }
                catch (Exception e) {
                    throw unwrapException(e);
                }
            }
            if (flags == null) ipPort = tokens.nextToken();
            String targetCommand = commands[0] + ipPort.substring(1, ipPort.lastIndexOf(""));
            target.issueCommand(targetCommand);
            FxpRetr retr = new FxpRetr(this, source, target, path);
            retr.start();
            FxpStor stor = new FxpStor(this, source, target, path);
            stor.start();
            while (stor.isAlive()) {
                try {
                    Thread.sleep(100);
                }
                catch (Exception e) {
                    if (flags != null) break;
                    continue;
                }
                if (flags != null) return;
            }
            fireFxpEnd(source, target, path);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void mtransfer(Ftp source, Ftp target, String filter) throws FtpException {
        try {
            NameFilter fileFilter = filterFor(filter);
            Parameters[] flags = FtpEvent.getParameters();
            Enumeration e = source.getDirListing();
            while (e.hasMoreElements()) {
                FtpFile file = (FtpFile)e.nextElement();
                String path = file.getFilename();
                try {
                    if (file.isDirectory() == false && fileFilter.accepts(path)) transfer(source, target, path);
                }
                catch (FtpException e2) {
                    throw unwrapException(e2);
                }
                if (flags != null) break;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Tells each <code>FxpListener</code> that a transfer is starting. FxpStartEvent is fired to each <code>FxpListener</code> through <code>fxpStart </code>.
     *
     * @param source <code>Ftp</code> source server sending file
     * @param target <code>Ftp</code> target server receiving file
     * @param path   path of file being sent over <code>Fxp</code>
     */
    protected void fireFxpStart(Ftp source, Ftp target, String path) {
        FxpStartEvent e = new FxpStartEvent(source, target, path);
        Parameters[] flags = FtpEvent.getParameters();
        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener)listeners.elementAt(i)).fxpStart(e);
            if (flags != null) break;
        }
    }

    /**
     * Tells each <code>FxpListener</code> that a transfer has ended. FxpEndEvent is fired to each <code>FxpListener</code> through <code>fxpEnd</code>.
     *
     * @param source <code>Ftp</code> source server sending file
     * @param target <code>Ftp</code> target server receiving file
     * @param path   path of file being sent over <code>Fxp</code>
     */
    protected void fireFxpEnd(Ftp source, Ftp target, String path) {
        FxpEndEvent e = new FxpEndEvent(source, target, path);
        Parameters[] flags = FtpEvent.getParameters();
        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener)listeners.elementAt(i)).fxpEnd(e);
            if (flags != null) break;
        }
    }

    protected void fireFxpFailed(Ftp source, Ftp target, String path, Exception error) {
        FxpFailedEvent e = new FxpFailedEvent(source, target, path, error);
        Parameters[] flags = FtpEvent.getParameters();
        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener)listeners.elementAt(i)).fxpFailed(e);
            if (flags != null) break;
        }
    }

    /**
     * Retrieves file filter for supplied <code>filter </code>.
     *
     * @param filter <code>String</code> filter for file
     * @return <code>NameFilter</code> used for the <code>filter </code>
     * @throws <code>FtpException</code> error obtaining file filter
     */
    private NameFilter filterFor(String filter) throws FtpException {
        try {
            try {
                if (StringUtil.isNotEmpty(filter)) return filterFactory.create(filter);
            }
            catch (Exception e) {
                throw unwrapException(e);
            }
            return NameFilter.DEFAULT;
        }
        catch (Exception e) {
            throw new FtpException(e);
        }
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
