package com.elrorio.inet.ftp;

import com.elrorio.util.filter.DefaultNameFilterFactory;
import com.elrorio.util.filter.NameFilter;
import com.elrorio.util.filter.NameFilterFactory;
import com.elrorio.util.StringTools;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An FXP utility. Both Ftp objects are connected first if they are not
 * connected yet.
 */
public class Fxp
{

    private Vector listeners = new Vector();
    private final static NameFilterFactory filterFactory = new DefaultNameFilterFactory();

    /**
     * Adds an FXP listener to this instance.
     *
     * @param listener The listener.
     */
    public void addFxpListener(FxpListener listener)
    {
        Vector v = (Vector)listeners.clone();
        v.addElement(listener);
        synchronized (this) {
            listeners = v;
        }
    }

    /**
     * Removes an FXP listener from this instance.
     *
     * @param listener The listener.
     */
    public void removeFxpListener(FxpListener listener)
    {
        if (listeners.contains(listener)) {
            Vector v = (Vector)listeners.clone();
            v.removeElement(listener);
            synchronized (this) {
                listeners = v;
            }
        }
    }

    private void connectBoth(Ftp src, Ftp dst) throws FtpException
    {
        boolean connected = src.isConnected();
        if (!connected){
            src.connect();
        }
        connected = dst.isConnected();
        if (!connected){
            dst.connect();
        }
    }

    /**
     * Performs an FXP recursive directory transfer.
     *
     * @param src the source FTP instance
     * @param dst the destination FTP instance
     * @param dir the directory to transfer.
     * @throws FtpException if something goes wrong during processing.
     */
    public void transferDir(Ftp src, Ftp dst, String dir)
            throws FtpException
    {
        connectBoth(src, dst);

        FtpException exception = null;

        String srcDirectory = src.getDir();
        String dstDirectory = dst.getDir();

        src.setDir(dir);

        try {
            dst.makeDir(dir);
        }
        catch (Exception e) {

        } // ignore it as we just want the directory to be created, swallow exception if already exists.
        dst.setDir(dir);

        try {
            Enumeration files = src.getDirListing();
            while (files.hasMoreElements()) {
                FtpFile file = (FtpFile)files.nextElement();

                if (!file.isDirectory()) {
                    transfer(src, dst, file.getFilename());
                }
                else {
                    transferDir(src, dst, file.getFilename());
                }
            }
        }
        catch (FtpException e) {
            exception = e;
        }
        finally {
            src.setDir(srcDirectory);
            dst.setDir(dstDirectory);
        }

        if (exception != null) {
            throw exception;
        }
    }

    private NameFilter buildFilter(String filterPattern) throws FtpException
    {
        try {
            if (StringTools.hasText(filterPattern)) {
                return filterFactory.create(filterPattern);
            }
            else {
                return NameFilter.DEFAULT;
            }
        }
        catch (Exception e) {
            throw new FtpException(e);
        }
    }

    /**
     * Performs an FXP transfer of the files in the current source directory
     * whose names pass the given filter.
     *
     * @param src         the source FTP instance
     * @param dst         the destination FTP instance
     * @param regexFilter the file name filter
     * @throws FtpException if something goes wrong during processing.
     */
    public void mtransfer(Ftp src, Ftp dst, String regexFilter)
            throws FtpException
    {

        NameFilter filter = buildFilter(regexFilter);

        Enumeration files = src.getDirListing();
        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile)files.nextElement();
            String filename = file.getFilename();
            boolean directory = file.isDirectory();
            if (!directory && filter.accepts(filename)) {
                transfer(src, dst, filename);
            }
        }
    }

    private final static String[] strings;

    public void transfer(Ftp src, Ftp dst, String file)
            throws FtpException
    {
        connectBoth(src, dst);

        fireFxpStart(src, dst, file);

        // take the fifth token of the source's reply
        String reply = src.issueCommand(strings[1]);
        StringTokenizer st = new StringTokenizer(reply);
        for (int i = 0; i < 4; i++) {
            st.nextToken();
        }
        String token = st.nextToken();
        token = token.substring(1, token.lastIndexOf(""));

        dst.issueCommand(strings[0] + token);

        new FxpRetr(this, src, dst, file).start();
        FxpStor stor = new FxpStor(this, src, dst, file);
        stor.start();

        // wait for the FXP to end
        while (stor.isAlive()) {
            try {
                Thread.sleep(100); // 10 times/second
            }
            catch (Exception e) {

            }
        }

        fireFxpEnd(src, dst, file);
    }

    /**
     * Fires the <code>src -> dst</code> start event for <code>file</code>.
     *
     * @param src  The source ftp.
     * @param dst  The destination ftp.
     * @param file The file.
     */
    protected void fireFxpStart(Ftp src, Ftp dst, String file)
    {
        FxpStartEvent e = new FxpStartEvent(src, dst, file);

        int i = 0;
        while (i < listeners.size()) {
            ((FxpListener)listeners.elementAt(i)).fxpStart(e);
            i++;
        }
    }

    /**
     * Fires the <code>src -> dst</code> end event for <code>file</code>.
     *
     * @param src  The source ftp.
     * @param dst  The destination ftp.
     * @param file The file.
     */
    protected void fireFxpEnd(Ftp src, Ftp dst, String file)
    {
        FxpEndEvent e = new FxpEndEvent(src, dst, file);
        int i = 0;
        while (i < listeners.size()) {
            ((FxpListener)listeners.elementAt(i)).fxpEnd(e);
            i++;
        }
    }

    /**
     * Fires the <code>src -> dst</code> failed event for <code>file</code>.
     *
     * @param src  The source ftp.
     * @param dst  The destination ftp.
     * @param file The file.
     * @param ex   The exception that caused the failure.
     */
    protected void fireFxpFailed(Ftp src, Ftp dst, String file, Exception ex)
    {
        FxpFailedEvent e = new FxpFailedEvent(src, dst, file, ex);
        int i = 0;
        while (i < listeners.size()) {
            ((FxpListener)listeners.elementAt(i)).fxpFailed(e);
            i++;
        }
    }


    static {
        String[] tmp = new String[2];
        tmp[0] = decode("");
        tmp[1] = decode("");
        strings = tmp;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
