package com.elrorio.inet.ftp;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Ftp implements AutoCloseable {
    private static final Logger logger;
    private File localDir;
    private FtpFileParser fileParser;
    private FtpImplementation implementation;
    private Vector entries;
    private Vector itemList;
    private HashMap<String, FtpUploadItem> uploadItems;
    private static final String[] strings;

    private class FtpDownloadItem extends Thread {
        private Ftp source = null;
        private Ftp transferClient = null;
        private Vector files = null;
        private boolean overwrite = false;
        private String remoteDir = null;
        private File localDir = null;
        private boolean connected = true;
        private boolean cancelled = false;
        private boolean failed = false;
        private String errorMessage = null;
        private static final String[] messages;

        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char partLength = '\u0004';
            int offset = -1;
            decode:
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
                int charCount = chars.length;
                int pos = 0;
                while (true) {
                    if (charCount <= pos) {
                        decoded[count++] = new String(chars).intern();
                        if ((offset += partLength) < encodedLength) {
                            partLength = encoded.charAt(offset);
                            break;
                        }
                        messages = decoded;
                        break decode;
                    }
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 9;
                            break;
                        case 1:
                            mask = 77;
                            break;
                        case 2:
                            mask = 114;
                            break;
                        case 3:
                            mask = 26;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 60;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (83 ^ mask));
                    pos++;
                }
            }
        }

        private FtpDownloadItem(Ftp source, Vector files, boolean overwrite, String remoteDir, File localDir) {
            this.source = source;
            this.files = files;
            this.overwrite = overwrite;
            this.remoteDir = remoteDir;
            this.localDir = localDir;
            this.transferClient = new Ftp(source.getHostname(), source.getUsername(), source.getPassword());
            this.transferClient.setTimezone(source.getTimeZone());
            this.transferClient.setPreserveDownloadTimestamp(source.getPreserveDownloadTimestamp());
            this.transferClient.setPreserveUploadTimestamp(source.getPreserveUploadTimestamp());
            this.transferClient.setPassive(source.getPassive());
            this.transferClient.setPort(source.getPort());
            this.transferClient.setConnectBeforeCommand(source.getConnectBeforeCommand());
            this.transferClient.setBlockTransferSize(source.getBlockTransferSize());
            this.transferClient.setCompression(source.getCompression());
            this.transferClient.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
            this.transferClient.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
            this.transferClient.setFtpFileParser(source.getFtpFileParser());
            this.transferClient.setLocalDir(source.getLocalDir());
            this.transferClient.setLinger(source.getLinger());
            this.transferClient.setDebug(source.getDebug());
            this.transferClient.setDebugStream(source.getDebugStream());

            try {
                this.transferClient.setNATAddress(source.getNATAddress());
            } catch (Exception e) {
            }

            this.transferClient.setPortAddress(source.getPortAddress());
            this.transferClient.setProxyAuthentication(source.implementation.getProxyUsername(), source.implementation.getProxyPassword());
            this.transferClient.setProxyHost(source.implementation.getProxyHostname(), source.implementation.getProxyPort());
            this.transferClient.setProxyType(source.implementation.getProxyType());
            this.transferClient.setTimeout(source.getTimeout());
            this.transferClient.setUseEPRT(source.getUseEPRT());
            this.transferClient.setUseEPSV(source.getUseEPSV());
            this.transferClient.implementation.setListeners(source.implementation.getListeners());
        }

        public boolean getConnected() {
            return this.connected;
        }

        public void interruptTransfer() {
            try {
                this.transferClient.interrupt();
            } catch (Exception e) {
            }

        }

        public void cancelTransfer() {
            try {
                this.cancelled = true;
                this.transferClient.interrupt();
            } catch (Exception e) {
            } finally {
                this.connected = false;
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
            Enumeration iter;
            String compressedFilename;
            File currentFile;
            String relativePath;
            try {
                this.transferClient.connect();
                this.connected = true;
                int mode = this.transferClient.getMode();
                if (mode == 1) {
                    this.transferClient.setAscii();
                } else {
                    mode = this.transferClient.getMode();
                    if (mode == 2) {
                        this.transferClient.setBinary();
                    } else {
                        mode = this.transferClient.getMode();
                        if (mode == 0) {
                            this.transferClient.setAuto(true);
                        }
                    }
                }

                iter = this.files.elements();

                while (iter.hasMoreElements() && !this.cancelled) {
                    this.transferClient.reset();
                    this.transferClient.setDir(this.remoteDir);
                    this.transferClient.setLocalDir(this.localDir);
                    compressedFilename = (String) iter.nextElement();
                    currentFile = new File(compressedFilename);
                    relativePath = FileDeleter.getRelativePath(new File(this.remoteDir), currentFile);

                    if (relativePath != null && !relativePath.equals("")) {
                        this.transferClient.setDir(relativePath);
                        this.transferClient.setLocalDir(this.transferClient.makeLocalDir(relativePath));
                    }

                    try {
                        this.transferClient.download(currentFile.getName());
                        File localFile = new File(this.transferClient.getLocalDir() + "" + currentFile.getName());
                        if (localFile.length() > 0L && this.overwrite) {
                            if (this.source.isFeatureSupported(messages[0])) {
                                Ftp client = this.transferClient;
                                String remotePath = client.getDir();
                                if (!remotePath.endsWith("") && !remotePath.endsWith("")) {
                                    remotePath = remotePath + "";
                                }

                                boolean good = this.transferClient.checksum(localFile, remotePath + currentFile.getName());
                                if (!good) {
                                    throw new FtpException(messages[1]);
                                }
                            }
                        }
                    } catch (FtpException e) {
                        // an interrupted transfer moves on to the next file without reporting an error
                        if (this.transferClient.interrupted()) {
                            continue;
                        }

                        this.failed = true;
                        this.errorMessage = e.getMessage();
                        Iterator iter2 = Ftp.this.implementation.getListeners().iterator();

                        while (iter2.hasNext()) {
                            FtpListener listener = (FtpListener) iter2.next();
                            if (listener instanceof FtpErrorListener) {
                                ((FtpErrorListener) listener).error(new FtpErrorEvent(this, currentFile.getName(), this.remoteDir + "" + relativePath, this.localDir + File.separator + relativePath + File.separator + currentFile.getName(), 1));
                            }
                        }

                        e.printStackTrace();
                    }
                }

                this.transferClient.disconnect();
                this.connected = false;
            } catch (Exception e) {
                this.transferClient.disconnect();
                this.connected = false;
            } catch (Throwable e) {
                this.transferClient.disconnect();
                this.connected = false;
                throw e;
            }

        }

        private static FtpException passThrough(FtpException e) {
            return e;
        }
    }
}
