package com.elrorio.inet.ftp;

import com.elrorio.util.DefaultStringFilter;
import com.elrorio.util.DefaultStringFilterFactory;
import com.elrorio.util.StringFilter;
import com.elrorio.util.StringFilterFactory;
import com.elrorio.util.StringUtils;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Fxp {
    
    private Vector listeners = new Vector();
    
    public void addFxpListener(FxpListener fxpListener) {
        Vector tempListeners = (Vector) listeners.clone();
        tempListeners.addElement(fxpListener);
        synchronized (this) {
            listeners = tempListeners;
        }
    }
    
    public void removeFxpListener(FxpListener fxpListener) {
        if (!listeners.contains(fxpListener)) {
            return;
        }
        
        Vector tempListeners = (Vector) listeners.clone();
        tempListeners.removeElement(fxpListener);
        synchronized (this) {
            listeners = tempListeners;
        }
    }
    
    private void connectIfNeeded(Ftp srcFtp, Ftp dstFtp) throws FtpException {
        if (!srcFtp.isConnected()) {
            srcFtp.connect();
        }
        if (!dstFtp.isConnected()) {
            dstFtp.connect();
        }
    }
    
    public void transferDir(Ftp srcFtp, Ftp dstFtp, String directory) throws FtpException {
        connectIfNeeded(srcFtp, dstFtp);
        FtpException exception = null;
        String srcDir = srcFtp.getDir(); // save current dirs
        String dstDir = dstFtp.getDir();
        srcFtp.setDir(directory);
        try {
            dstFtp.makeDir(directory);
        } catch (Exception exc) {
        }
        dstFtp.setDir(directory);
        try {
            Enumeration entries = srcFtp.getDirListing();
            while (entries.hasMoreElements()) {
                FtpFile entry = (FtpFile) entries.nextElement();
                if (!entry.isDirectory()) {
                    transfer(srcFtp, dstFtp, entry.getFilename());
                } else {
                    transferDir(srcFtp, dstFtp, entry.getFilename());
                }
            }
        } catch (FtpException ex) {
            exception = ex;
        } finally {
            srcFtp.setDir(srcDir); // restore dirs
            dstFtp.setDir(dstDir);
        }
        if (exception != null) {
            throw exception;
        }
    }
    
    public void transfer(Ftp srcFtp, Ftp dstFtp, String filename) throws FtpException {
        connectIfNeeded(srcFtp, dstFtp);
        fireFxpStart(srcFtp, dstFtp, filename);
        String reply = srcFtp.issueCommand(strings[0]);
        StringTokenizer tokenizer = new StringTokenizer(reply);
        for (int i = 0; i < 4; i++) {
            tokenizer.nextToken();
        }
        String addr = tokenizer.nextToken();
        addr = addr.substring(1, addr.lastIndexOf(""));
        dstFtp.issueCommand(strings[1] + addr);
        new FxpRetr(this, srcFtp, dstFtp, filename).start();
        FxpStor fxpStor = new FxpStor(this, srcFtp, dstFtp, filename);
        fxpStor.start();
        while (fxpStor.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (Exception exc) {
            }
        }
        fireFxpEnd(srcFtp, dstFtp, filename);
    }
    
    public void mtransfer(Ftp srcFtp, Ftp dstFtp, String wildcard)
        throws FtpException {
        StringFilter filter = createFilter(wildcard);
        Enumeration entries = srcFtp.getDirListing();
        while (entries.hasMoreElements()) {
            FtpFile entry = (FtpFile) entries.nextElement();
            String filename = entry.getFilename();
            if (!entry.isDirectory() && filter.accept(filename)) {
                transfer(srcFtp, dstFtp, filename);
            }
        }
    }
    
    protected void fireFxpStart(Ftp ftp, Ftp ftp1, String s) {
        FxpStartEvent fxpstartevent = new FxpStartEvent(ftp, ftp1, s);
        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener) listeners.elementAt(i)).fxpStart(fxpstartevent);
        }
        
    }
    
    protected void fireFxpEnd(Ftp ftp, Ftp ftp1, String s) {
        FxpEndEvent fxpendevent = new FxpEndEvent(ftp, ftp1, s);
        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener) listeners.elementAt(i)).fxpEnd(fxpendevent);
        }
        
    }
    
    protected void fireFxpFailed(Ftp ftp, Ftp ftp1, String s, Exception ex) {
        FxpFailedEvent fxpfailedevent = new FxpFailedEvent(ftp, ftp1, s, ex);
        for (int i = 0; i < listeners.size(); i++) {
            ((FxpListener) listeners.elementAt(i)).fxpFailed(fxpfailedevent);
        }
        
    }
    
    private StringFilter createFilter(String wildcard) throws FtpException {
        try {
            if (StringUtils.isNotEmpty(wildcard)) {
                return filterFactory.create(wildcard);
            }
            return new DefaultStringFilter();
        } catch (Exception ex) {
            throw new FtpException(ex);
        }
    }
    
    private static final StringFilterFactory filterFactory;
    
    
    static {
        String as[] = new String[2];
        String s;
        String as1[] = as;
        int i = 0;
        s = "".intern();
        as1[i] = s;
        as1 = as;
        i = 1;
        s = "".intern();
        as1[i] = s;
        strings = as;
        filterFactory = new DefaultStringFilterFactory();
    }
    
    private static final String strings[];
}
