package com.elrorio.inet;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class FileTransferThread3 extends Thread {

    private FtpClient3 source = null;
    private FtpClient3 worker = null;
    private String remoteDir = null;
    private Vector files = null;
    private String user = null;
    private boolean running = true;
    private File currentFile = null;
    private File localDir = null;
    private boolean overwrite = false;
    private boolean cancelled = false;
    private boolean failed = false;
    private String errorMessage = null;
    final FtpClient3 outer;
    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private FileTransferThread3(FtpClient3 ftpClient3, FtpClient3 source, String remoteDir, Vector files, String user, File localDir, boolean overwrite) {
        this.outer = ftpClient3;
        this.source = source;
        this.remoteDir = remoteDir;
        this.files = files;
        this.user = user;
        this.localDir = localDir;
        this.overwrite = overwrite;
        this.worker = new FtpClient3(this.source.getDirectory(), this.source.getUserName(), this.source.getPassword());
        this.worker.setTimeZone(this.source.getTimeZone());
        this.worker.setAutoConnect(this.source.isAutoConnect());
        this.worker.setDebugMode(this.source.isDebugMode());
        this.worker.setTimeoutEnabled(this.source.isTimeoutEnabled());
        this.worker.setPort(this.source.getPort());
        this.worker.setBufferSize(this.source.getBufferSize());
        this.worker.setCompressionEnabled(this.source.isCompressionEnabled());
        this.worker.setTransferMode(this.source.getTransferMode());
        this.worker.setThrottleRange(this.source.getMinThrottle(), this.source.getMaxThrottle());
        this.worker.setFailOnError(this.source.isFailOnError());
        this.worker.setListingParser(this.source.getListingParser());
        this.worker.setLocalDirectory(this.source.getLocalDirectory());
        this.worker.setRetries(this.source.getRetries());
        this.worker.setSessionTag(this.source.getSessionTag());
        this.worker.setProxyCredentials(this.source.getProxyUser(), this.source.getProxyPassword());
        this.worker.setProxy(this.source.getProxyHost(), this.source.getProxyPort());
        this.worker.setProxyType(this.source.getProxyType());
        this.worker.setTimeout(this.source.getTimeout());
        this.worker.setListeners(this.source.getListeners());
    }

    public boolean isRunning() {
        return this.running;
    }

    public void cancel() {
        try {
            this.worker.cancel();
        } catch (Exception ignored) {
        }
    }

    public void abort() {
        try {
            this.cancelled = true;
            this.worker.cancel();
        } catch (Exception ignored) {
        }
    }

    public boolean isFailed() {
        return this.failed;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public void run() {
        int host = FtpClient3.invocationCount;

        try {
            this.worker.connect();
            label77:
            {
                if (this.worker.getTransferType() == 1) {
                    this.worker.useAsciiMode();
                    if (host == 0) {
                        break label77;
                    }
                }
                if (this.worker.getTransferType() == 2) {
                    this.worker.useBinaryMode();
                    if (host == 0) {
                        break label77;
                    }
                }
                if (this.worker.getTransferType() == 0) {
                    this.worker.setCompressionMode(true);
                }
            }

            this.running = true;
            Enumeration e = this.files.elements();

            while (true) {
                if (e.hasMoreElements() && !this.cancelled) {
                    this.worker.clearCancel();
                    this.worker.changeDirectory(this.user);
                    String ex = (String) e.nextElement();
                    this.currentFile = new File(ex);
                    String relativePath = "";
                    String hostname = com.elrorio.FileUtils.relativePath(this.localDir, this.currentFile);
                    if (hostname != null && !hostname.equals("")) {
                        this.worker.createRemoteDirs(hostname);
                        if (host != 0) {
                            hostname = this.user;
                        }
                    } else {
                        hostname = this.user;
                    }

                    if (this.currentFile.isFile()) {
                        try {
                            this.worker.uploadFileNamed(this.remoteDir, this.currentFile);
                            if (this.currentFile.length() > 0L && this.overwrite && this.source.hasFeature(messages[1])) {
                                String ex1 = this.worker.getCurrentDirectory();
                                if (!ex1.endsWith("") && !ex1.endsWith("")) {
                                    ex1 = ex1 + "";
                                }

                                if (!this.worker.retrieveFile(this.currentFile, ex1 + this.currentFile.getName())) {
                                    throw new NetworkException(messages[0]);
                                }
                            }
                        } catch (NetworkException ex2) {
                            if (this.worker.isCancelled()) {
                                continue;
                            }

                            this.failed = true;
                            this.errorMessage = ex2.getMessage();
                            Iterator it = this.outer.listeners.iterator();

                            label95:
                            while (true) {
                                if (it.hasNext()) {
                                    LocalFilePanel listener = (LocalFilePanel) it.next();
                                    if (listener instanceof FileErrorListener) {
                                        FileErrorListener la = (FileErrorListener) listener;
                                        la.fileError(new FileEvent(this, this.currentFile.getName(), this.worker.getCurrentDirectory(), this.currentFile.getPath(), 0));
                                    }

                                    if (host == 0) {
                                        continue;
                                    }
                                }

                                ex2.printStackTrace();
                                break label95;
                            }
                        }
                    }

                    if (host != 0) {
                        break;
                    }
                    continue;
                }
                break;
            }
        } catch (Exception ete) {
            this.worker.disconnect();
            this.running = false;
            return;
        } catch (Throwable t) {
            this.worker.disconnect();
            this.running = false;
            throw t;
        }

        this.worker.disconnect();
        this.running = false;
    }

    FileTransferThread3(FtpClient3 ftpClient3, FtpClient3 source, String remoteDir, Vector files, String user, File localDir, boolean overwrite, ClientHelper helper) {
        this(ftpClient3, source, remoteDir, files, user, localDir, overwrite);
    }

    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 38);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++)
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? 86 :
                            i % 5 == 1 ? 49 :
                                    i % 5 == 2 ? 83 :
                                            i % 5 == 3 ? 65 :
                                                    38
            ));
        return (new String(chars)).intern();
    }
}
