package com.elrorio.inet.ftp;

import com.elrorio.util.Strings;
import com.elrorio.util.match.MatcherFactory;
import com.elrorio.util.match.PatternMatcher;
import com.elrorio.util.match.PatternMatcherFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Fxp {
    private static final MatcherFactory matcherFactory = new PatternMatcherFactory();
    private Vector listeners;
    private static final String[] commands;

    public Fxp() {
        listeners = new Vector();
    }

    public void addFxpListener(FxpListener oListener) {
        Vector oListeners = (Vector) listeners.clone();
        oListeners.addElement(oListener);
        synchronized (this) {
            listeners = oListeners;
        }
    }

    public void removeFxpListener(FxpListener oListener) {
        String[] flags = FtpEvent.getFlags();
        Vector oListeners = listeners;
        if (flags == null) {
            if (!oListeners.contains(oListener)) {
                return;
            }
            oListeners = (Vector) listeners.clone();
        }
        oListeners.removeElement(oListener);
        synchronized (this) {
            listeners = oListeners;
        }
    }

    private void ensureConnected(Ftp oFxpSrc, Ftp oFxpDst) throws FtpException {
        if (!oFxpSrc.isConnected()) {
            oFxpSrc.connect();
        }
        if (!oFxpDst.isConnected()) {
            oFxpDst.connect();
        }
    }

    public void transferDir(Ftp oFxpSrc, Ftp oFxpDst, String sDir) throws FtpException {
        ensureConnected(oFxpSrc, oFxpDst);

        FtpException oThrown = null;

        // store working dir's
        String sSrcWorkingDir = oFxpSrc.getDir();
        String sDstWorkingDir = oFxpDst.getDir();

        // switch to base dir (sDir)
        oFxpSrc.setDir(sDir);
        try {
            oFxpDst.makeDir(sDir);
        } catch (Exception e) {
            // ignore
        }
        oFxpDst.setDir(sDir);

        try {
            Enumeration oEntries = oFxpSrc.getDirListing();
            while (oEntries.hasMoreElements()) {
                FtpFile oEntry = (FtpFile) oEntries.nextElement();
                // transfer file
                if (!oEntry.isDirectory()) {
                    transfer(oFxpSrc, oFxpDst, oEntry.getFilename());
                } else { // transfer sub dir
                    transferDir(oFxpSrc, oFxpDst, oEntry.getFilename());
                }
            }
        } catch (FtpException x) {
            oThrown = x;
        } finally {
            // restore working dir's
            oFxpSrc.setDir(sSrcWorkingDir);
            oFxpDst.setDir(sDstWorkingDir);
        }

        if (oThrown != null) {
            throw oThrown;
        }
    }

    public void transfer(Ftp oFxpSrc, Ftp oFxpDst, String filename) throws FtpException {
        ensureConnected(oFxpSrc, oFxpDst);

        fireFxpStart(oFxpSrc, oFxpDst, filename);

        Thread oFxpRetr;
        Thread oFxpStor;
        String sIpPort;
        StringTokenizer oStringTokenizer;
        String sHostAndPort;

        String sResponse = oFxpSrc.issueCommand(commands[0]);
        oStringTokenizer = new StringTokenizer(sResponse);
        for (int i = 0; i < 4; i++) {
            oStringTokenizer.nextToken();
        }
        sHostAndPort = oStringTokenizer.nextToken();
        sIpPort = sHostAndPort.substring(1, sHostAndPort.lastIndexOf(""));

        oFxpDst.issueCommand(commands[1] + sIpPort);

        oFxpRetr = new FxpRetr(this, oFxpSrc, oFxpDst, filename);
        oFxpRetr.start();
        oFxpStor = new FxpStor(this, oFxpSrc, oFxpDst, filename);
        oFxpStor.start();

        // block until FxpStor thread completes
        while (oFxpStor.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (Exception x) {
                // ignore
            }
        }

        fireFxpEnd(oFxpSrc, oFxpDst, filename);
    }

    public void mtransfer(Ftp oFxpSrc, Ftp oFxpDst, String sWildcard) throws FtpException {
        PatternMatcher oPatternMatcher = createFilter(sWildcard);
        Enumeration oEntries = oFxpSrc.getDirListing();
        while (oEntries.hasMoreElements()) {
            FtpFile oEntry = (FtpFile) oEntries.nextElement();
            String sFilename = oEntry.getFilename();
            if (!oEntry.isDirectory() && oPatternMatcher.matches(sFilename)) {
                transfer(oFxpSrc, oFxpDst, sFilename);
            }
        }
    }

    protected void fireFxpStart(Ftp oFxpSrc, Ftp oFxpDst, String filename) {
        FxpStartEvent oEvent = new FxpStartEvent(oFxpSrc, oFxpDst, filename);
        for (int i = 0; i < listeners.size(); ++i) {
            ((FxpListener) listeners.elementAt(i)).fxpStart(oEvent);
            if (FtpEvent.getFlags() != null) break;
        }
    }

    protected void fireFxpEnd(Ftp oFxpSrc, Ftp oFxpDst, String filename) {
        FxpEndEvent oEvent = new FxpEndEvent(oFxpSrc, oFxpDst, filename);
        for (int i = 0; i < listeners.size(); ++i) {
            ((FxpListener) listeners.elementAt(i)).fxpEnd(oEvent);
            if (FtpEvent.getFlags() != null) break;
        }
    }

    protected void fireFxpFailed(Ftp oFxpSrc, Ftp oFxpDst, String filename, Exception x) {
        FxpFailedEvent oEvent = new FxpFailedEvent(oFxpSrc, oFxpDst, filename, x);
        for (int i = 0; i < listeners.size(); ++i) {
            ((FxpListener) listeners.elementAt(i)).fxpFailed(oEvent);
            if (FtpEvent.getFlags() != null) break;
        }
    }

    private PatternMatcher createFilter(String sWildCard) throws FtpException {
        try {
            if (Strings.isNotEmpty(sWildCard)) {
                return matcherFactory.create(sWildCard);
            } else {
                return PatternMatcher.DEFAULT;
            }
        } catch (Exception x) {
            throw new FtpException(x);
        }
    }

    static {
        // decodes the packed command strings
        String[] values = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 118;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (8 ^ key));
            }
            values[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        commands = values;
    }
}
