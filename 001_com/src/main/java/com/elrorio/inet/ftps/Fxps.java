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
 * Performs File eXchange Protocol, transferring files directly from one data
 * connection to another. To do this, use a thread to retrieve a file from a
 * source Ftps client and send it out, and another thread to receive that file
 * for storage in a destination Ftps client.
 * <p/>
 * After the transfer, you can notify listeners of the transfer's success or
 * failure.
 */
public class Fxps {

    private Vector listeners = new Vector();

    private static final String[] commands;

    static {
        String encoded = "";
        int encodedLength = "".length();
        int keyBase = 110;
        char key = 4;
        int i = -1;
        String[] decoded = new String[6];
        int decodedIndex = 0;
        boolean secondPart = false;

        // decode length-prefixed chunks of the first encoded string, then of the second one
        for (;;) {
            i++;
            String hunk = encoded.substring(i, i+key);

            char[] chars = hunk.toCharArray();
            int vectorIndex = 0;
            for (int j = chars.length; j > vectorIndex; vectorIndex++)
                chars[vectorIndex] ^= keyBase ^ switch (vectorIndex % 7) {
                    case 0: yield 5;
                    case 1: yield 27;
                    case 2: yield 110;
                    case 3: yield 51;
                    case 4: yield 65;
                    case 5: yield 60;
                    default: yield 118;
                };
            String token = new String(chars).intern();

            decoded[decodedIndex] = token;
            decodedIndex++;
            if ((i += key) < encodedLength) {
                key = encoded.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            keyBase = 95;
            key = 4;
            i = -1;
            secondPart = true;
        }
        commands = decoded;
    }

    /**
     * Adds an FxpListener.
     *
     * @param listener the FxpListener to add
     */
    public synchronized void addFxpListener(FxpListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Removes an FxpListener.
     *
     * @param listener the FxpListener to remove
     */
    public synchronized void removeFxpListener(FxpListener listener) {
        if (listeners.contains(listener)) {
            listeners.removeElement(listener);
        }
    }

    private void ensureConnected(Ftps srcFtps, Ftps destFtps)
            throws FtpException {
        if (!srcFtps.isConnected()) {
            srcFtps.connect();
        }

        if (!destFtps.isConnected()) {
            destFtps.connect();
        }
    }

    /**
     * Transfers an entire directory and its contents from one data connection
     * to another, repeatedly calling the transfer method for each file or
     * subdirectory in the directory (calls itself recursively for
     * subdirectories).
     *
     * @param srcFtps the Ftps client retrieving the filelisting
     * @param destFtps the Ftps client storing the file
     * @param srcDir  the name of the directory to transfer
     * @throws FtpException if unable to complete the request
     */
    public void transferDir(Ftps srcFtps, Ftps destFtps, String srcDir)
            throws FtpException {
        ensureConnected(srcFtps, destFtps);

        final String tempDir = srcFtps.getDir();
        final String destDir = destFtps.getDir();

        FtpException exception = null;
        srcFtps.setDir(srcDir);

        try {
            destFtps.makeDir(srcDir);
        } catch (Exception e) {
        }

        destFtps.setDir(srcDir);


        try {
            for (Enumeration en = srcFtps.getDirListing(); en.hasMoreElements(); ) {
                FtpFile ftpFile = (FtpFile) en.nextElement();
                if (!ftpFile.isDirectory()) {
                    transfer(srcFtps, destFtps, ftpFile.getFilename());
                } else {
                    transferDir(srcFtps, destFtps, ftpFile.getFilename());
                }
            }
        } catch (FtpException e) {
            exception = e;
        } finally {
            srcFtps.setDir(tempDir);
            destFtps.setDir(destDir);
        }

        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Transfers a file from one data connection to another.
     *
     * @param srcFtps the Ftps client retrieving the file
     * @param destFtps the Ftps client storing the file
     * @param srcFile    the full name of the file to transfer
     * @throws FtpException if unable to complete the request
     */
    public void transfer(Ftps srcFtps, Ftps destFtps, String srcFile)
            throws FtpException {
        ensureConnected(srcFtps, destFtps);

        boolean fxpc = true;
        try {
            srcFtps.issueCommand(commands[0]);
            destFtps.issueCommand(commands[3]);
        } catch (FtpException e) {
            fxpc = false;
        }

        if (fxpc) {
            srcFtps.issueCommand(commands[2]);
        } else {
            srcFtps.setProtectionLevel('C');
            destFtps.setProtectionLevel('C');
        }

        fireFxpStart(srcFtps, destFtps, srcFile);

        String allowReturnInfo = srcFtps.issueCommand(commands[4]);
        allowReturnInfo = allowReturnInfo.substring(
                allowReturnInfo.indexOf("") + 1,
                allowReturnInfo.lastIndexOf(""));

        destFtps.issueCommand(commands[1] + allowReturnInfo);
        FxpsRetr retr = new FxpsRetr(this, srcFtps, destFtps, srcFile);
        retr.start();
        FxpsStor stor = new FxpsStor(this, srcFtps, destFtps, srcFile);
        stor.start();

        while (stor.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        fireFxpEnd(srcFtps, destFtps, srcFile);

        if (fxpc) {
            srcFtps.issueCommand(commands[5]);
        } else {
            srcFtps.setProtectionLevel('P');
            destFtps.setProtectionLevel('P');
        }
    }

    /**
     * Transfers each file of the source listing that matches the pattern
     * from one data connection to another.
     *
     * @param srcFtps the Ftps client retrieving the directory listing
     * @param destFtps the Ftps client storing the files
     * @param pattern   the mask to use in filtering files for transfer
     * @throws FtpException if unable to complete the request
     */
    public void mtransfer(Ftps srcFtps, Ftps destFtps, String pattern)
            throws FtpException {
        for (Enumeration seq = srcFtps.getDirListing(); seq.hasMoreElements(); ) {
            FtpFile ftpFile = (FtpFile) seq.nextElement();
            String filename = ftpFile.getFilename();
            boolean transfer = ftpFile.isDirectory() ? false : matchesPattern(
                    filename, pattern);

            if (transfer) {
                transfer(srcFtps, destFtps, filename);
            }
        }
    }

    protected void fireFxpStart(Ftps srcFtps, Ftps destFtps, String fileName) {
        FxpStartEvent event = new FxpStartEvent(srcFtps, destFtps, fileName);

        Vector tmplisteners;
        synchronized (this) {
            tmplisteners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmplisteners.size(); i++) {
            ((FxpListener) tmplisteners.elementAt(i)).fxpStart(event);
        }
    }

    protected void fireFxpEnd(Ftps srcFtps, Ftps destFtps, String fileName) {
        FxpEndEvent event = new FxpEndEvent(srcFtps, destFtps, fileName);

        Vector tmplisteners;
        synchronized (this) {
            tmplisteners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmplisteners.size(); i++) {
            ((FxpListener) tmplisteners.elementAt(i)).fxpEnd(event);
        }
    }

    protected void fireFxpFailed(Ftps srcFtps, Ftps destFtps, String fileName,
                                 Exception e) {
        FxpFailedEvent event = new FxpFailedEvent(srcFtps, destFtps,
                fileName, e);

        Vector tmplisteners;
        synchronized (this) {
            tmplisteners = (Vector) listeners.clone();
        }

        for (int i = 0; i < tmplisteners.size(); i++) {
            ((FxpListener) tmplisteners.elementAt(i)).fxpFailed(event);
        }
    }

    private static boolean matchesPattern(String entry, String pattern) {
        return pattern.equals("") ? true : entry.equals(pattern) ? true
                : (pattern.startsWith("")
                        && entry.endsWith(pattern.substring(1)) ? true
                        : pattern.endsWith("") ? entry.startsWith(pattern
                                .substring(0, pattern.lastIndexOf("")))
                                : false);
    }
}
