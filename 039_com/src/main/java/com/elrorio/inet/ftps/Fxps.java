package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FxpEndEvent;
import com.elrorio.inet.ftp.FxpFailedEvent;
import com.elrorio.inet.ftp.FxpListener;
import com.elrorio.inet.ftp.FxpStartEvent;
import com.elrorio.util.Parameters;

import java.util.Enumeration;
import java.util.Vector;

public class Fxps {
    private Vector listeners = new Vector();
    private static final String[] commands;

    // decodes the encoded string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 93;
        boolean secondPool = false;
        while (true) {
            pos++;
            char[] chars = pool.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < poolLength) {
                chunkLength = pool.charAt(pos);
                continue;
            }
            if (secondPool) {
                break;
            }
            // the remaining entries come from a second pool with its own key
            pool = "";
            poolLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            key = 25;
            secondPool = true;
        }
        commands = decoded;
    }

    public synchronized void addFxpListener(FxpListener l) {
        listeners.addElement(l);
    }

    public synchronized void removeFxpListener(FxpListener l) {
        if (listeners.contains(l)) {
            listeners.removeElement(l);
        }
    }

    private void connectBoth(Ftps p1, Ftps p2) throws FtpException {
        if (!p1.isConnected()) {
            try {
                p1.connect();
            } catch (FtpException e) {
                throw e;
            }
        }
        if (!p2.isConnected()) {
            try {
                p2.connect();
            } catch (FtpException e) {
                throw e;
            }
        }
    }

    public void transferDir(Ftps p1, Ftps p2, String dirname) throws FtpException {
        connectBoth(p1, p2);
        Parameters[] parameters = FtpsClient.getParameters();
        FtpException error = null;
        String p1Dir = p1.getDir();
        String p2Dir = p2.getDir();
        p1.setDir(dirname);
        try {
            p2.makeDir(dirname);
        } catch (Exception ignored) {
        }
        p2.setDir(dirname);
        try {
            Enumeration e = p1.getDirListing();
            do {
                if (!e.hasMoreElements()) break;
                FtpFile ftpFile = (FtpFile) e.nextElement();
                try {
                    if (parameters == null) {
                        if (ftpFile.isDirectory()) {
                            transferDir(p1, p2, ftpFile.getFilename());
                            continue;
                        }
                        transfer(p1, p2, ftpFile.getFilename());
                        continue;
                    }
                    return;
                } catch (Exception e2) {
                    throw e2;

                }
            } while (parameters == null);
        } catch (FtpException ftpException) {
            error = ftpException;
        } catch (Throwable t) {
            p1.setDir(p1Dir);
            p2.setDir(p2Dir);
            throw t;
        }
        p1.setDir(p1Dir);
        p2.setDir(p2Dir);
        if (error != null) {
            try {
                throw error;
            } catch (Exception e) {
                throw e;
            }
        }
    }

    public void transfer(Ftps p1, Ftps p2, String fn) throws FtpException {

        connectBoth(p1, p2);
        Parameters[] p = FtpsClient.getParameters();

        boolean enableSecurity = true;
        try {
            p1.issueCommand(commands[1]);
            p2.issueCommand(commands[3]);
        } catch (FtpException e) {
            enableSecurity = false;
        }
        try {
            if (enableSecurity) {
                p1.issueCommand(commands[2]);
            }
            if (!enableSecurity || p != null) {
                p1.setProtectionLevel('C');
                p2.setProtectionLevel('C');
            }
        } catch (FtpException e) {
            throw e;
        }

        fireFxpStart(p1, p2, fn);

        String response = p1.issueCommand(commands[0]);
        int start = response.indexOf("");
        int end = response.lastIndexOf("");
        String argument = response.substring(start + 1, end);
        p2.issueCommand(commands[4] + argument);

        FxpsRetr r = new FxpsRetr(this, p1, p2, fn);
        r.start();

        FxpsStor s = new FxpsStor(this, p1, p2, fn);
        s.start();

        while (true) {
            if (s.isAlive()) {
                try {
                    Thread.sleep(100);
                    if (p == null) {
                        continue;
                    }
                    break;
                } catch (Exception e) {
                    if (p == null) {
                        continue;
                    }
                }
            }
            fireFxpEnd(p1, p2, fn);
            break;
        }

        try {
            if (enableSecurity) {
                p1.issueCommand(commands[5]);
            }
            if (!enableSecurity || p != null) {
                p1.setProtectionLevel('P');
                p2.setProtectionLevel('P');
            }
        } catch (FtpException e) {
            throw e;
        }

    }

    public void mtransfer(Ftps p1, Ftps p2, String spec) throws FtpException {
        Parameters[] p = FtpsClient.getParameters();

        Enumeration listing = p1.getDirListing();
        while (listing.hasMoreElements()) {
            FtpFile fi = (FtpFile) listing.nextElement();
            String fnm = fi.getFilename();
            try {
                if (!fi.isDirectory() && matches(fnm, spec)) {
                    transfer(p1, p2, fnm);
                }
            } catch (FtpException e) {
                throw e;
            }
            if (p != null) {
                break;
            }
        }

    }

    protected void fireFxpStart(Ftps p1, Ftps p2, String fn) {
        FxpStartEvent e = new FxpStartEvent(p1, p2, fn);

        Parameters[] p = FtpsClient.getParameters();

        Vector copy;
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }

        for (int i = 0; i < copy.size(); i++) {
            ((FxpListener) copy.elementAt(i)).fxpStart(e);
            if (p != null) {
                break;
            }
        }
    }

    protected void fireFxpEnd(Ftps p1, Ftps p2, String fn) {
        FxpEndEvent e = new FxpEndEvent(p1, p2, fn);
        Parameters[] p = FtpsClient.getParameters();
        Vector copy;

        synchronized (this) {
            copy = (Vector) listeners.clone();
        }

        for (int i = 0; i < copy.size(); i++) {
            ((FxpListener) copy.elementAt(i)).fxpEnd(e);
            if (p != null) {
                break;
            }
        }

    }

    protected void fireFxpFailed(Ftps p1, Ftps p2, String fn, Exception ex) {
        FxpFailedEvent e = new FxpFailedEvent(p1, p2, fn, ex);

        Parameters[] p = FtpsClient.getParameters();
        Vector copy;

        synchronized (this) {
            copy = (Vector) listeners.clone();
        }

        for (int i = 0; i < copy.size(); i++) {
            ((FxpListener) copy.elementAt(i)).fxpFailed(e);
            if (p != null) {
                break;
            }
        }
    }

    private static boolean matches(String fn, String spec) {
        return spec.equals("") || fn.equals(spec) ||
                (spec.startsWith("") && fn.endsWith(spec.substring(1))) ||
                (spec.endsWith("") && fn.startsWith(spec.substring(0, spec.lastIndexOf(""))));
    }

}
