package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.SwingUtilities;

public class RecursiveTransferTask implements Runnable, FileTransferListener {

	AppContext appContext;
	private String localRoot;

	private String remoteRoot;

	/**
	 * pendingQueue Queue of files scheduled for transfer
	 */
	ArrayBlockingQueue<TransferItem> pendingQueue;

	/**
	 * Controller to which the transfer workers are registered while they run
	 */
	TransferTableController connectionPool;

	/**
	 * List of Strings representing remote directories to be created so that the
	 * hierarchy would mirror the source hierarchy
	 */
	private List<String> createdDirs;

	boolean aborted;

	public RecursiveTransferTask(AppContext appContext, Vector<File> vector,
			String s, String s1) {
		boolean recursionGuard = AppContext.sharedFlag;
		createdDirs = new ArrayList<String>();
		aborted = false;
		this.appContext = appContext;
		localRoot = s;
		remoteRoot = s1;
		connectionPool = appContext.getTransferView().getController();
		List<File> list = new ArrayList<File>();
		for (File file : vector) {
			list.addAll(collectFiles(file, s));
			if (recursionGuard)
				break;
		}

		pendingQueue = new ArrayBlockingQueue<TransferItem>(Math.max(
				list.size(), 1), true);
		for (File file : list) {
			pendingQueue.add(new TransferItem(file.getAbsolutePath(),
					remoteFilePath(s, s1, file.getAbsolutePath()),
					0));
			if (recursionGuard)
				break;
		}

	}

	public void run() {
		boolean recursionGuard = AppContext.sharedFlag;
		com.elrorio.filetransfer.FileTransfer fileTransfer = null;
		boolean flag = false;
		FileTransferWorker afileTransferWorker[] = null;
		appContext.beginBusy();
		try {
			fileTransfer = connectSession(appContext);
			createRemoteDirs(remoteRoot, createdDirs, fileTransfer);
			int i = pendingQueue.size() <= appContext.getMaxConnections() ? pendingQueue
					.size() : appContext.getMaxConnections();
			afileTransferWorker = new FileTransferWorker[i];
			Thread athread[] = new Thread[i];
			Flags.beginOperations(pendingQueue.size());
			for (int j = 0; j < athread.length; j++) {
				com.elrorio.filetransfer.FileTransfer filetransfer2 = connectSession(appContext);
				filetransfer2.addFileTransferListener(connectionPool);
				filetransfer2.addFileTransferListener(this);
				afileTransferWorker[j] = new FileTransferWorker(this,
						filetransfer2, null);
				connectionPool.addWorker(afileTransferWorker[j]);
				athread[j] = new Thread(afileTransferWorker[j]);
				if (recursionGuard)
					break;
			}

			for (int k = 0; k < athread.length; k++) {
				athread[k].start();
				if (recursionGuard)
					break;
			}

			for (int l = 0; l < athread.length; l++) {
				try {
					athread[l].join();
				} catch (InterruptedException interruptedexception) {
				}
				if (recursionGuard)
					break;
			}

		} catch (Exception exception) {
			flag = true;
			exception.printStackTrace();
		} finally {
			if (fileTransfer != null)
				try {
					appContext.beginBusy();
					fileTransfer.disconnect();
				} catch (Exception _ex) {
				}
			if (afileTransferWorker != null) {
				for (FileTransferWorker filetransferworker : afileTransferWorker) {
					if (filetransferworker != null)
						connectionPool.removeWorker(filetransferworker);
					if (recursionGuard)
						break;
				}

				int i = pendingQueue.size();
				if (i > 0)
					if (flag) {
						Flags.endOperations(i);
						if (recursionGuard)
							Flags.finishOperations(appContext, true, false, i);
					} else {
						Flags.finishOperations(appContext, true, false, i);
					}
			}
			appContext.endBusy();
			if (flag)
				SwingUtilities.invokeLater(new ErrorDialogRunnable(this));
		}
	}

	public List<File> collectFiles(File file, String s) {
		boolean recursionGuard = AppContext.sharedFlag;
		List<File> list = new ArrayList<File>();
		if (file.isDirectory()) {
			addDirectory(relativePath(s, file.getPath()));
			File afile[] = file.listFiles();
			// listFiles() yields null when the directory cannot be read
			if (afile != null) {
				for (File file1 : afile) {
					if (file1.isDirectory()) {
						list.addAll(collectFiles(file1, s));
						if (recursionGuard)
							list.add(file1);
					} else {
						list.add(file1);
					}
					if (recursionGuard)
						break;
				}
			}

			if (!recursionGuard)
				return list;
		}
		list.add(file);
		return list;
	}

	private void addDirectory(String s) {
		boolean recursionGuard = AppContext.sharedFlag;
		String s1 = s.replace(File.separator, "");
		boolean flag = false;
		Iterator<String> iterator = createdDirs.iterator();
		do {
			if (!iterator.hasNext())
				break;
			String s3 = (String) iterator.next();
			if (s1.startsWith(s3 + "")) {
				iterator.remove();
				if (!recursionGuard)
					continue;
			}
			if (s3.startsWith(s1)) {
				flag = true;
				if (!recursionGuard)
					break;
			}
		} while (!recursionGuard);
		if (!flag)
			createdDirs.add(s1);
	}

	private String relativePath(String s, String s1) {
		String s2 = "";
		if (!s.endsWith(File.separator))
			s = s + File.separator;
		if (s1.startsWith(s) && s1.length() > s.length())
			s2 = s1.substring(s.length());
		return s2;
	}

	private String remoteFilePath(String s, String s1, String s2) {
		String s3 = relativePath(s, s2).replace(File.separator, "");
		if (!s1.endsWith(""))
			s1 = s1 + "";
		s1 = s1 + s3;
		return s1;
	}

	private com.elrorio.filetransfer.FileTransfer connectSession(AppContext appContext) throws Exception {
		boolean recursionGuard = AppContext.sharedFlag;
		ConnectionSettings connectionSettings = appContext.getConnectionSettings();
		if (!appContext.isFactoryEnabled())
			TransferFactories.enabledFlag = appContext.isFactoryEnabled();
		if (appContext.isVerbose())
			TransferFactories.verboseFlag = true;
		com.elrorio.filetransfer.FileTransfer filetransfer = TransferFactories
				.openAlt(connectionSettings);
		appContext.refreshSettings();
		if (appContext.getTimeout() != 0)
			filetransfer.a((long) appContext.getTimeout());
		if (connectionSettings.isProxyEnabled()) {
			filetransfer.a(connectionSettings.getProxyHost(), connectionSettings.getProxyPort());
			filetransfer.a(connectionSettings.getProxyUser(), connectionSettings.getProxyPassword());
			filetransfer.a(connectionSettings.getProxyType());
		}
		if (appContext.isPassiveMode()
				&& ((filetransfer instanceof FtpTransfer) || (filetransfer instanceof FtpsTransfer))) {
			if (filetransfer instanceof FtpTransfer)
				((FtpTransfer) filetransfer).n(true);
			if (filetransfer instanceof FtpsTransfer
					&& (!(filetransfer instanceof FtpTransfer) || recursionGuard))
				((FtpsTransfer) filetransfer).g(true);
		}
		if (appContext.getEncoding() != null)
			filetransfer.e(appContext.getEncoding());
		filetransfer.connect();
		filetransfer.b(false);
		String s;
		if ((s = appContext.getParameterValue(strings[3])) != null) {
			if (s.trim().equals(strings[1]))
				filetransfer.j();
			if (s.trim().equals(strings[2])
					&& (!s.trim().equals(strings[1]) || recursionGuard))
				filetransfer.k();
		}
		String s1;
		if ((s1 = appContext.getRemoteDirectory()) != null && s1.length() > 0) {
			if (filetransfer instanceof FtpsTransfer)
				((FtpsTransfer) filetransfer).g_2(s1);
			if (filetransfer instanceof FtpTransfer
					&& (!(filetransfer instanceof FtpsTransfer) || recursionGuard))
				((FtpTransfer) filetransfer).g_2(s1);
		}
		if ((filetransfer instanceof FtpsTransfer)
				&& appContext.getSecuritySettings().isDataProtectionSet()) {
			((FtpsTransfer) filetransfer)
					.o(appContext.getSecuritySettings().getDataProtection());
			((FtpsTransfer) filetransfer).b_3();
		}
		return filetransfer;
	}

	private void createRemoteDirs(String s, List<String> list,
			com.elrorio.filetransfer.FileTransfer filetransfer) throws Exception {
		boolean recursionGuard = AppContext.sharedFlag;
		for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
			String s3 = (String) iterator.next();
			String s2;
			if (s.endsWith("") && !recursionGuard)
				s2 = s + s3;
			else
				s2 = s + "" + s3;
			if (!s2.endsWith(""))
				s2 = s2 + "";
			System.err.format(strings[0], new Object[] { s, s2 });
			boolean flag = false;
			if (!(filetransfer instanceof WebDavFileTransfer))
				flag = filetransfer.exists(s2);
			if (!flag)
				filetransfer.makeDirRecursive(s2.replace("", ""));
			if (recursionGuard)
				break;
		}

	}

	public void progress(FileTransferProgressEvent filetransferprogressevent) {
		appContext.endBusy();
	}

	public void connected(FileTransferConnectedEvent filetransferconnectedevent) {
	}

	public void disconnected(
			FileTransferDisconnectedEvent filetransferdisconnectedevent) {
	}

	public void upload(FileTransferUploadEvent filetransferuploadevent) {
	}

	public void download(FileTransferDownloadEvent filetransferdownloadevent) {
	}

	public void commandSent(FileTransferCommandEvent filetransfercommandevent) {
	}

	public void responseReceived(
			FileTransferResponseEvent filetransferresponseevent) {
	}

	public void deleteDir(FileTransferDeleteDirEvent filetransferdeletedirevent) {
	}

	public void deleteFile(
			FileTransferDeleteFileEvent filetransferdeletefileevent) {
	}

	public void renameFile(
			FileTransferRenameFileEvent filetransferrenamefileevent) {
	}

	public void createDir(FileTransferCreateDirEvent filetransfercreatedirevent) {
	}

	public void changeDir(FileTransferChangeDirEvent filetransferchangedirevent) {
	}

	public void sslHandshakeCompleted(
			com.elrorio.filetransfer.xd sslhandshakeevent) {
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x73;
		return chars;
	}

	private static String toString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String strings[];

	static {
		int index = 0;
		String s[] = new String[4];
		s[index++] = toString(toChars(""));
		s[index++] = toString(toChars(""));
		s[index++] = toString(toChars(""));
		s[index++] = toString(toChars(""));
		strings = s;
	}
}
