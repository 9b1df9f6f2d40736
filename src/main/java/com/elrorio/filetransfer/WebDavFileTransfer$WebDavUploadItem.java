/*
 * Uploads one share of a directory tree on its own thread over its own WebDAV connection. The
 * constructor copies hostname, credentials, port and timeout from the source into a fresh
 * WebDavFileTransfer and hands it the source's listener Vector, so events reach the same
 * listeners. run connects and, for each local path, steps from remoteRoot into the file's
 * directory and uploads the file. connected stays true until cancelTransfer, which run calls on
 * exit, so the owner's loop polling getConnected learns when the thread has ended.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

class WebDavFileTransfer$WebDavUploadItem extends Thread {
		private WebDavFileTransfer sourceTransfer = null;
		private WebDavFileTransfer transferClient = null;
		private String remoteTarget = null;
		private Vector files = null;
		/**
		 * Starts true so the owner's polling loop waits even before run begins; only
		 * cancelTransfer clears it.
		 */
		private boolean connected = true;
		private String remoteRoot = null;
		private File localRoot = null;
		final WebDavFileTransfer owner;


		public WebDavFileTransfer$WebDavUploadItem(WebDavFileTransfer owner, WebDavFileTransfer source, String remoteTarget, Vector files,
		String remoteRoot, File localRoot) {
			this.owner = owner;
			sourceTransfer = source;
			transferClient = new WebDavFileTransfer(source.getHostname(),
                    source.getUsername(), source.getPassword());
			transferClient.setPort(source.getPort());
			transferClient.setTimeout(source.getTimeout());
			
			this.remoteTarget = remoteTarget;
			this.files = files;
			this.remoteRoot = remoteRoot;
			this.localRoot= localRoot;
			WebDavFileTransfer.setListenersOf(transferClient, WebDavFileTransfer.listenersOf(source));
		}

		public synchronized boolean getConnected() {
			return connected;
		}

		/**
		 * Synchronized with getConnected so the owner reads the flag consistently. Errors from
		 * interrupt or disconnect are swallowed so that the flag is still cleared.
		 */
		public synchronized void cancelTransfer() {
			try {
				transferClient.interrupt();
				transferClient.disconnect();
			} catch (Exception ex) {
				
			} finally{
				connected = false;
			}
		}

		public void run() {
			try {
				transferClient.connect();
				transferClient.setBinary();
				Enumeration iter = files.elements();
				new Vector();
				for (; iter.hasMoreElements();) {
					String filePath = (String) iter.nextElement();
					File file = new File(filePath);

					// Each file starts from remoteRoot so that relative paths resolve the same way
					// for every file.
					transferClient.setDir(remoteRoot);
					// The base is the owner's local directory, read through localDirOf because
					// that field is private to WebDavFileTransfer.
					String relativePath = FileTools.getRelativePath(WebDavFileTransfer.localDirOf(owner), file);
					if (StringTools.isValidString(relativePath)) {
						if (WebDavFileTransfer.addIfUniqueOf(transferClient, new Vector(), relativePath)) {
							WebDavFileTransfer.makeRemoteDirsOf(transferClient, relativePath);
						} else {
							transferClient.setDir(relativePath);
						}
					}

					if (file.isFile()) {
						// remoteTarget holds the suffix the owner passed, and this call resolves
						// to upload(String, File), which uploads under a temporary name and
						// renames the file when a suffix is given.
						transferClient.upload(remoteTarget, file);
					}
				}
			} catch (Exception ex) {
				
			} finally {
				// In finally, so connected drops to false on success and on failure alike. A
				// failure ends the loop early and leaves the rest of this share unsent.
				cancelTransfer();
			}
		}
	}
