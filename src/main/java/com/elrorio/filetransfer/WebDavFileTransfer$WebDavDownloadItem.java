package com.elrorio.filetransfer;

import com.elrorio.util.FileTools;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class WebDavFileTransfer$WebDavDownloadItem extends Thread {
    	private WebDavFileTransfer transferClient = null;
    	private Vector files = null;
    	private boolean connected = true;
    	private String remoteDir = null;
    	private File localDir = null;
    	final WebDavFileTransfer owner;

    	private static final String[] strings = {
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars(""))
    	};

    	public WebDavFileTransfer$WebDavDownloadItem(WebDavFileTransfer owner, WebDavFileTransfer source, Vector files, String remoteDir, File localDir) {
    		this.owner = owner;
    		this.files = files;
    		
    		transferClient = new WebDavFileTransfer(source.getHostname(),
                    source.getUsername(), source.getPassword());
    		transferClient.setPort(source.getPort());
    		transferClient.setTimeout(source.getTimeout());
			
			this.remoteDir = remoteDir;
			this.localDir = localDir;
			WebDavFileTransfer.setListenersOf(transferClient, WebDavFileTransfer.listenersOf(source));
    	}

    	public synchronized boolean getConnected() {
    		return connected;
    	}

    	public synchronized void cancelTransfer() {
    		try {
    			transferClient.interrupt();
    			transferClient.disconnect();
    		} catch (Exception ex) {
    			
    		} finally {
    			connected = false;
    		}
    	}

    	public void run() {
    		try {
    			transferClient.connect();
    			connected = true;
				transferClient.setBinary();
				for (Enumeration iter = files.elements(); iter.hasMoreElements() && !transferClient.interrupted();) {
					transferClient.setDir(remoteDir);
					transferClient.setLocalDir(localDir);

					String filePath = (String) iter.nextElement();
					File file = new File(filePath);

					String relativePath = FileTools.getRelativePath(new File(remoteDir), file);
					if ((relativePath != null) && (!relativePath.equals(""))) {
						checkLocalTarget(transferClient.getLocalDir(), relativePath);
						transferClient.setDir(relativePath);
						transferClient.setLocalDir(transferClient.makeLocalDir(relativePath));
					}
					System.out.println(strings[2] + transferClient.getDir());
					System.out.println(strings[0] + transferClient.getLocalDir());
					System.out.println(strings[1] + file.getName());


					checkLocalTarget(transferClient.getLocalDir(), file.getName());
					transferClient.download(file.getName());
				}
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		} finally {
    			cancelTransfer();
    		}
    	}

		private static void checkLocalTarget(File base, String name) throws IOException {
			String basePath = base.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			String targetPath = new File(base, name).getCanonicalPath();
			if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
				throw new IOException("Local path outside of " + basePath + ": " + name);
			}
		}

		private static char[] toXorChars(String s) {
        	char[] input = s.toCharArray();
        	
        	if (input.length < 2) {
        		input[0] ^= 0x4e;
        	}
        	
        	return input;
        }
        
        // Reverses the XOR masking applied to the string table.
        private static String decodeString(char[] input) {
        	for (int i = 0; i < input.length; i++) {
        		int key;
        		switch (i % 5) {
        			case 0:
        				key = 63;
        				break;
        			case 1:
        				key = 67;
        				break;
        			case 2:
        				key = 91;
        				break;
        			case 3:
        				key = 97;
        				break;
        			default:
        				key = 78;
        				break;
        		}
        		input[i] ^= key;
        	}
        	
        	return new String(input).intern();
        }
    }
