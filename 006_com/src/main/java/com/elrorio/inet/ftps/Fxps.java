package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FxpEndEvent;
import com.elrorio.inet.ftp.FxpFailedEvent;
import com.elrorio.inet.ftp.FxpListener;
import com.elrorio.inet.ftp.FxpStartEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Fxps allows copying directly between two FTP servers.  The Data connection is encrypted whenever possible.
 */
public class Fxps {

    private Vector listeners = new Vector();
    private static final String[] commands;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String[] parts = { "", "" };
        int[] firstLengths = { 7, 5 };
        // each part holds several segments; every segment after the first is preceded by its length
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            int segmentLength = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                decoded[count++] = decode(data.substring(position, position + segmentLength));
                position += segmentLength;
                if (position >= data.length())
                    break;
                segmentLength = data.charAt(position);
            }
        }
        commands = decoded;
    }

    /**
     * Adds an FxpListener to the list of listeners waiting for Fxp events.
     *
     * @param listener the listener to add
     */
    public synchronized void addFxpListener(FxpListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Removes an FxpListener from the list  of listeners waiting for Fxp events.
     *
     * @param listener the listener to remove
     */
    public synchronized void removeFxpListener(FxpListener listener) {
        if (listeners.contains(listener))
            listeners.removeElement(listener);
    }

    private void connectBoth(Ftps ftp1, Ftps ftp2) throws FtpException {
        try {
            if (!ftp1.isConnected())
                ftp1.connect();
        } catch (FtpException ex) { throw passThrough(ex); }
        try {
            if (!ftp2.isConnected())
                ftp2.connect();
        } catch (FtpException ex) { throw passThrough(ex); }
    }

    /**
     * Transfer a directory between two servers.  Recursively handles subdirectories.
     *
     * @param source the source server
     * @param target the target server
     * @param dir the name of the directory to copy
     * @throws FtpException an error occured
     */
    public void transferDir(Ftps source, Ftps target, String dir) throws FtpException {
        connectBoth(source, target);
        boolean print = FtpsClient.isNotTestMode();
        FtpException e = null;
        String origSrcDir = source.getDir();
        String origTgtDir = target.getDir();
        source.setDir(dir);
        try {
            target.makeDir(dir);
        } catch (Exception ex) {}
        target.setDir(dir);
        try {
            for (Enumeration enm = source.getDirListing(); enm.hasMoreElements();) {
                FtpFile file = (FtpFile) enm.nextElement();
                if (print)
                    return;
                try {
                    if (file.isDirectory()) {
                        try { transferDir(source, target, file.getFilename());
                        } catch (Exception ex) { throw passThrough(ex); }
                    } else {
                        try { transfer(source, target, file.getFilename());
                        } catch (Exception ex) { throw passThrough(ex); }
                    }
                } catch (Exception ex) {
                    throw passThrough(ex);
                }
            }
        } catch (FtpException ex) {
            e = ex;
        } catch (Throwable ex) {
            source.setDir(origSrcDir);
            target.setDir(origTgtDir);
            throw ex;
        }
        source.setDir(origSrcDir);
        target.setDir(origTgtDir);
        if (e!=null) {
            try { throw e; } catch (Exception ex) { throw passThrough(ex); }
        }
    }

    /**
     * Transfers a file between two servers.
     *
     * @param source the source server
     * @param target the target server
     * @param filename the filename to copy
     * @throws FtpException an error occured
     */
    public void transfer(Ftps source, Ftps target, String filename) throws FtpException {
        connectBoth(source, target);
        boolean print = FtpsClient.isTestMode();
        boolean commandsAccepted = true;
        try {
            source.issueCommand(commands[3]);
            target.issueCommand(commands[1]);
        } catch (FtpException ex) {
            commandsAccepted = false;
        }
        if (commandsAccepted) {
            try { source.issueCommand(commands[0]);
            } catch (FtpException ex) { throw passThrough(ex); }
        }
        if (!commandsAccepted || !print) {
            try {
                source.setProtectionLevel('C');
                target.setProtectionLevel('C');
            } catch (FtpException ex) {
                throw passThrough(ex);
            }
        }
        fireFxpStart(source, target, filename);
        String response;
        response = source.issueCommand(commands[2]);
        response = response.substring(response.indexOf("") + 1, response.lastIndexOf(""));
        target.issueCommand(commands[4] + response);
        FxpsRetr retr = new FxpsRetr(this, source, target, filename);
        retr.start();
        FxpsStor stor = new FxpsStor(this, source, target, filename);
        stor.start();
        // waits for the receiving side to finish
        boolean notifyEnd = true;
        while (stor.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                if (!print)
                    break;
                continue;
            }
            if (!print) {
                notifyEnd = false;
                break;
            }
        }
        if (notifyEnd)
            fireFxpEnd(source, target, filename);
        if (commandsAccepted) {
            try { source.issueCommand(commands[5]);
            } catch (FtpException ex) { throw passThrough(ex); }
            if (print)
                return;
        }
        try {
            source.setProtectionLevel('P');
            target.setProtectionLevel('P');
        } catch (FtpException ex) {
            throw passThrough(ex);
        }
    }

    /**
     * Copies multiple files between systems.
     *
     * @param source the source server.
     * @param target the target server.
     * @param mask the mask of files to get.
     * @throws FtpException an FTP error occured
     */
    public void mtransfer(Ftps source, Ftps target, String mask) throws FtpException {
        boolean print = FtpsClient.isNotTestMode();
        for (Enumeration enm = source.getDirListing(); enm.hasMoreElements();) {
            FtpFile file = (FtpFile) enm.nextElement();
            String filename = file.getFilename();
            if (!file.isDirectory()) {
                if (matchesFilter(filename, mask)) {
                    try { transfer(source, target, filename);
                    } catch (FtpException ex) { throw passThrough(ex); }
                }
            }
            if (print)
                break;
        }
    }

    /**
     * Fires an FxpStartEvent to all interested listeners.
     *
     * @param source the source server
     * @param target the target server
     * @param filename The name of the file copied
     */
    protected void fireFxpStart(Ftps source, Ftps target, String filename) {
        FxpStartEvent event = new FxpStartEvent(source, target, filename);
        boolean print = FtpsClient.isTestMode();
        Vector copy;
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            FxpListener listener = (FxpListener) copy.elementAt(i);
            listener.fxpStart(event);
            if (!print)
                break;
        }
    }

    /**
     * Fires an FxpEndEvent to all interested listeners.
     *
     * @param source the source server
     * @param target the target server
     * @param filename The name of the file copied
     */
    protected void fireFxpEnd(Ftps source, Ftps target, String filename) {
        FxpEndEvent event = new FxpEndEvent(source, target, filename);
        boolean print = FtpsClient.isNotTestMode();
        Vector copy;
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            FxpListener listener = (FxpListener) copy.elementAt(i);
            listener.fxpEnd(event);
            if (print)
                break;
        }
    }

    /**
     * Fires an FxpFailedEvent to all interested listeners.
     *
     * @param source the source server
     * @param target the target server
     * @param filename The name of the file copied
     * @param ex an exception which caused the failure
     */
    protected void fireFxpFailed(Ftps source, Ftps target, String filename, Exception ex) {
        FxpFailedEvent event = new FxpFailedEvent(source, target, filename, ex);
        boolean print = FtpsClient.isNotTestMode();
        Vector copy;
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            FxpListener listener = (FxpListener) copy.elementAt(i);
            listener.fxpFailed(event);
            if (print)
                break;
        }
    }

    private static boolean matchesFilter(String file, String mask) {
        return (mask.equals(""))
                ||  (file.equals(mask))
                ||  (mask.startsWith("") && file.endsWith(mask.substring(1)))
                ||  (mask.endsWith("") && file.startsWith(mask.substring(0, mask.lastIndexOf(""))));

    }

    // XOR-decodes one segment of the packed command table
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 69;
                    break;
                case 4:
                    key = 14;
                    break;
                case 5:
                    key = 29;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (12 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // rethrows the given exception unchanged without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException passThrough(Throwable ex) throws T {
        throw (T) ex;
    }

}
