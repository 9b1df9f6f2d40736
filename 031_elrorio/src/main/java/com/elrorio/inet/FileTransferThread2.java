package com.elrorio.inet;

import com.elrorio.FileUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class FileTransferThread2 extends Thread {

    private FtpClient3 source = null;
    private FtpClient3 client = null;
    private Vector files = null;
    private boolean overwrite = false;
    private String localDir = null;
    private File remoteDir = null;
    private boolean active = true;
    private boolean cancelled = false;
    private boolean failed = false;
    private String errorMessage = null;

    private FileTransferThread2(FtpClient3 outer, FtpClient3 source, Vector files, boolean overwrite, String localDir, File remoteDir) {
        this.outer      = outer;
        this.source     = source;
        this.files      = files;
        this.overwrite  = overwrite;
        this.localDir   = localDir;
        this.remoteDir  = remoteDir;
        client          = new FtpClient3(source.getDirectory(), source.getUserName(), source.getPassword());
        client.setAutoConnect(source.isAutoConnect());
        client.setDebugMode(source.isDebugMode());
        client.setTimeZone(source.getTimeZone());
        client.setTransferMode(source.getTransferMode());
        client.setTimeoutEnabled(source.isTimeoutEnabled());
        client.setPort(source.getPort());
        client.setBufferSize(source.getBufferSize());
        client.setCompressionEnabled(source.isCompressionEnabled());
        client.setThrottleRange(source.getMinThrottle(), source.getMaxThrottle());
        client.setFailOnError(source.isFailOnError());
        client.setListingParser(source.getListingParser());
        client.setLocalDirectory(source.getLocalDirectory());
        client.setRetries(source.getRetries());
        client.setSessionTag(source.getSessionTag());
        client.setProxyCredentials(source.getProxyUser(), source.getProxyPassword());
        client.setProxy(source.getProxyHost(), source.getProxyPort());
        client.setProxyType(source.getProxyType());
        client.setTimeout(source.getTimeout());
        client.setListeners(source.getListeners());

    }

    public boolean isActive() {return active;}
    public void stopTransfer() {
        try { client.cancel();} catch(Exception e) {}
    }

    public void cancel() {
        try {
            cancelled = true;
            client.cancel();
        }
        catch(Exception e) {}
    }

    public boolean hasError() {return failed;}

    public String getErrorMessage() {return errorMessage;}

    public void run() {
        int exitFlag = FtpClient3.invocationCount;
        try {

            client.connect();
            do {
                if (client.getTransferType() == 1) {
                    client.useAsciiMode();
                    if (exitFlag == 0) break;
                }
                if (client.getTransferType() == 2) {
                    client.useBinaryMode();
                    if (exitFlag == 0) break;
                }
                if (client.getTransferType() == 0)
                    client.setCompressionMode(true);
            } while(false);

            active = true;
            String relativeDir;
            String fullPath;
            for (Enumeration fileEnum = files.elements(); fileEnum.hasMoreElements() && !cancelled;) {
                client.clearCancel();
                client.changeDirectory(localDir);
                client.setLocalDirectory(remoteDir);
                fullPath = (String)fileEnum.nextElement();
                File localFile = new File(fullPath);
                relativeDir = FileUtils.relativePath(new File(localDir), localFile);
                if(relativeDir != null && !relativeDir.equals("")) {
                    client.changeDirectory(relativeDir);
                    client.setLocalDirectory(client.getOrCreateLocalDir(relativeDir));
                }
                try {
                    client.downloadFileSameName(localFile.getName());
                    File localFile2 = new File(client.getLocalDirectory() + "" + localFile.getName());
                    if(localFile2.length() > 0 && overwrite && source.hasFeature(strings[0])) {
                        String remoteParent = client.getCurrentDirectory();
                        if(!remoteParent.endsWith("") && !remoteParent.endsWith(""))
                            remoteParent = remoteParent + "";

                        if(!client.retrieveFile(localFile2, remoteParent + localFile.getName()))
                            throw new NetworkException(strings[1]);
                    }
                }
                catch(NetworkException e) {
                    if(client.isCancelled())
                        continue;
                    failed = true;
                    errorMessage = e.getMessage();
                    for (Iterator listeners = outer.listeners.iterator(); listeners.hasNext();)
                    {
                        MessageListener2 listener = (MessageListener2)listeners.next();
                        if (listener instanceof FileErrorListener)
                            ((FileErrorListener)listener).onFileError(new FileEvent(this, localFile.getName(), localDir + "" + relativeDir, remoteDir + File.separator + relativeDir + File.separator + localFile.getName(), 1));
                        if(exitFlag != 0) break;
                    }

                    e.printStackTrace();
                }
                if(exitFlag != 0) break;
            }

        }
        catch(Exception e) { }
        finally {
            client.disconnect();
            active = false;
        }
    }

    final FtpClient3 outer;
    private static final String strings[];

	FileTransferThread2(FtpClient3 outer, FtpClient3 source, Vector files, boolean overwrite, String localDir, File remoteDir, ClientHelper marker) {
		this(outer, source, files, overwrite, localDir, remoteDir);
	}

    static
    {
        strings = (new String[] {
            decode(decodeChars("")), decode(decodeChars(""))
        });
    }

	private static String decode(char ac[]) {
		int j = ac.length;
		for (int i = 0; j > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 46;
					break;
			}
			ac[i] = (char) (ac[i] ^ key);
		}
		return (new String(ac)).intern();
	}

	private static char[] decodeChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2) {
		      ac[0] ^= '.';
		}
		return ac;
    }
}
