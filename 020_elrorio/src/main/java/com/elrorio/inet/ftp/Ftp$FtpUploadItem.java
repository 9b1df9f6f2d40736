package com.elrorio.inet.ftp;

import com.elrorio.util.Directories;
import com.elrorio.util.FtpEventListener;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class Ftp$FtpUploadItem extends Thread {
    private Ftp source = null;
    private Ftp transfer = null;
    private String localPath = null;
    private Vector files = null;
    private String remoteDir = null;
    private boolean connected = true;
    private File currentFile = null;
    private File baseDir = null;
    private boolean preserveTimestamp = false;
    private boolean cancelled = false;
    private boolean failed = false;
    private String errorMessage = null;
    final Ftp owner;
    private static final String[] STRINGS;

    private Ftp$FtpUploadItem(Ftp ftp, Ftp source, String localPath, Vector files, String remoteDir, File baseDir, boolean preserveTimestamp) {
        this.owner = ftp;
        this.source = source;
        this.localPath = localPath;
        this.files = files;
        this.remoteDir = remoteDir;
        this.baseDir = baseDir;
        this.preserveTimestamp = preserveTimestamp;
        this.transfer = new Ftp(source.getHostname(), source.getUsername(), source.getPassword());
        this.transfer.setTimezone(source.getTimeZone());
        this.transfer.setPreserveUploadTimestamp(source.getPreserveUploadTimestamp());
        this.transfer.setPreserveDownloadTimestamp(source.getPreserveDownloadTimestamp());
        this.transfer.setPassive(source.getPassive());
        this.transfer.setPort(source.getPort());
        this.transfer.setConnectBeforeCommand(source.getConnectBeforeCommand());
        this.transfer.setBlockTransferSize(source.getBlockTransferSize());
        this.transfer.setCompression(source.getCompression());
        this.transfer.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
        this.transfer.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
        this.transfer.setFtpFileParser(source.getFtpFileParser());
        this.transfer.setLocalDir(source.getLocalDir());
        this.transfer.setLinger(source.getLinger());

        try {
            this.transfer.setNATAddress(source.getNATAddress());
        } catch (Exception e) {
        }

        this.transfer.setPortAddress(source.getPortAddress());
        this.transfer.setProxyAuthentication(Ftp.getImplementation(source).getProxyUsername(), Ftp.getImplementation(source).getProxyPassword());
        this.transfer.setProxyHost(Ftp.getImplementation(source).getProxyHostname(), Ftp.getImplementation(source).getProxyPort());
        this.transfer.setProxyType(Ftp.getImplementation(source).getProxyType());
        this.transfer.setTimeout(source.getTimeout());
        this.transfer.setUseEPRT(source.getUseEPRT());
        this.transfer.setUseEPSV(source.getUseEPSV());
        Ftp.getImplementation(this.transfer).setListeners(Ftp.getImplementation(source).getListeners());
    }

    public boolean getConnected() {
        return this.connected;
    }

    public void interruptTransfer() {
        try {
            this.transfer.interrupt();
        } catch (Exception e) {
        }
    }

    public void cancelTransfer() {
        try {
            this.cancelled = true;
            this.transfer.interrupt();
        } catch (Exception e) {
        }
    }

    public boolean error() {
        return this.failed;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public void run() {
        FtpEventListener[] flags = FtpEvent.getEventListeners();

        try {
            this.transfer.connect();
            this.connected = true;
            int mode = this.transfer.getMode();
            if (flags == null) {
                if (mode == 1) {
                    this.transfer.setBinary();
                }
            } else if (mode == 1) {
                this.transfer.setAscii();
            } else if (this.transfer.getMode() == 2) {
                this.transfer.setBinary();
            } else if (this.transfer.getMode() == 0) {
                this.transfer.setAuto(true);
            }

            Enumeration elements = this.files.elements();

            while (elements.hasMoreElements()) {
                if (flags == null) {
                    this.connected = false;
                    return;
                }

                if (this.cancelled) {
                    break;
                }

                this.transfer.reset();
                this.transfer.setDir(this.remoteDir);
                String element = (String) elements.nextElement();
                this.currentFile = new File(element);
                String remotePath = Directories.relativePath(this.baseDir, this.currentFile);
                if (remotePath != null && !remotePath.equals("")) {
                    Ftp.makeDirPathFor(this.transfer, remotePath);
                }

                try {
                    if (!this.currentFile.isFile()) {
                        continue;
                    }

                    this.transfer.upload(this.localPath, this.currentFile);
                    // verify non-empty uploads by checksum when the server supports it
                    if (this.currentFile.length() > 0L && this.preserveTimestamp
                            && this.source.isFeatureSupported(STRINGS[0])) {
                        String dir = this.transfer.getDir();
                        if (!dir.endsWith("") && !dir.endsWith("")) {
                            dir = dir + "";
                        }

                        if (!this.transfer.checksum(this.currentFile, dir + this.currentFile.getName())) {
                            throw new FtpException(STRINGS[1]);
                        }
                    }
                } catch (FtpException e) {
                    if (this.transfer.interrupted()) {
                        continue;
                    }

                    this.failed = true;
                    this.errorMessage = e.getMessage();
                    Iterator iterator = Ftp.getImplementation(this.owner).getListeners().iterator();

                    while (iterator.hasNext()) {
                        FtpListener listener = (FtpListener) iterator.next();
                        if (listener instanceof FtpErrorListener) {
                            ((FtpErrorListener) listener).error(new FtpErrorEvent(this, this.currentFile.getName(), this.transfer.getDir(), this.currentFile.getPath(), 0));
                        }
                    }

                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            this.transfer.disconnect();
            this.connected = false;
            return;
        } catch (Throwable e) {
            this.transfer.disconnect();
            this.connected = false;
            throw e;
        }

        this.transfer.disconnect();
        this.connected = false;
    }

    Ftp$FtpUploadItem(Ftp ftp, Ftp source, String localPath, Vector files, String remoteDir, File baseDir, boolean preserveTimestamp, Ftp$1 unused) {
        this(ftp, source, localPath, files, remoteDir, baseDir, preserveTimestamp);
    }

    // decodes the string constants
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int position = 0;
            while (true) {
                if (length <= position) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }

                int key;
                switch (position % 7) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 52;
                        break;
                }

                chars[position] = (char) (chars[position] ^ (33 ^ key));
                position++;
            }
        }
    }
}
