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
import com.elrorio.filetransfer.a8;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.ftpapplet.gui.LoopFlags;
import com.elrorio.ftpapplet.gui.WorkerRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.SwingUtilities;

public class UploadTask implements Runnable, FileTransferListener{
	AppContext session;
	private String localRoot;
	private String remoteRoot;
	ArrayBlockingQueue<LoopFlags> queue;
	WorkerRegistry registry;

	private List<String> createdDirs = new ArrayList<String>();
	boolean running = false;

	public UploadTask(AppContext session, Vector<File> files, String localRoot, String remoteRoot){
		this.session = session;
		this.localRoot = localRoot;
		this.remoteRoot = remoteRoot;
		this.registry = session.getTransferManager().getWorkerRegistry();

		List<File> flat = new ArrayList<File>();
        for (File f : files){
        	flat.addAll(collectFiles(f, localRoot));
        }
		queue = new ArrayBlockingQueue<LoopFlags>(Math.max(flat.size(), 1), true);
        for (File f : flat){
        	queue.add(new LoopFlags(f.getAbsolutePath(), resolveRemotePath(localRoot, remoteRoot, f.getAbsolutePath()), 0));
        }
	}

	@Override
	public void run() {

		boolean errorOccurred = false;

		int nThreads = 0;
		aq mainTransfer = null;
		UploadWorker[] threads = null;

		session.markBusy();
		try {
			mainTransfer = openConnection(session);
			try{
				createRemoteDirs(remoteRoot, createdDirs, mainTransfer);
			}catch(InterruptedException ex){
				throw checked(ex);
			}

			nThreads = queue.size() > session.getMaxThreads() ? session.getMaxThreads() : queue.size();

			threads = new UploadWorker[nThreads];
			Thread[] tThreads = new Thread[nThreads];

			ProgressTracker.start(queue.size());
            for (int i=0; i < tThreads.length; i++) {
            	aq t = openConnection(session);
            	t.a(registry);
            	t.a(this);
            	threads[i] = new UploadWorker(this, t, null);
            	registry.register(threads[i]);
            	tThreads[i] = new Thread(threads[i]);
            }
            for (int i = 0; i < tThreads.length; i++) {
				tThreads[i].start();
			}
            for (int i = 0; i < tThreads.length; i++) {
				try {
					tThreads[i].join();
				} catch (InterruptedException e) {
				}
			}

		} catch (Exception e) {
			errorOccurred = true;
			e.printStackTrace();
		} finally {
			if (mainTransfer != null)
				try {
					session.markBusy();
					mainTransfer.disconnect();
				} catch (Exception e) {}

			if (threads != null){
				for (UploadWorker t : threads){
					if (t != null)
						registry.unregister(t);
				}
				int remaining = queue.size();
				if (remaining > 0){
					if (errorOccurred){
						ProgressTracker.fail(remaining);
					}else{
						ProgressTracker.complete(session, true, false, remaining);
					}
				}
			}

			session.updateProgress();
			if (errorOccurred)
				SwingUtilities.invokeLater(new ErrorMessageTask(this));
		}
	}

	public List<File> collectFiles(File fpath, String currentDir){
		List<File> current = new ArrayList<File>();
		if (fpath.isDirectory()){
			String f = relativePath(currentDir, fpath.getPath());
			recordDirectory(f);
			for (File file : fpath.listFiles()){
				if (file.isDirectory()){
					current.addAll(collectFiles(file, currentDir));
				}else
					current.add(file);
			}
			return current;
		}
		current.add(fpath);
		return current;
	}

	private void recordDirectory(String dirName){
		dirName = dirName.replace(File.separator, "");
		boolean wasSubDir = false;
		for (Iterator<String> iter = createdDirs.iterator(); iter.hasNext();) {
            String dir = iter.next();
            if (dirName.startsWith(dir + "")){
            	iter.remove();
            	continue;
            }
            if (dir.startsWith(dirName)){
            	wasSubDir = true;
            	break;
            }
		}
		if (!wasSubDir) 
			createdDirs.add(dirName);
	}

	private String relativePath(String root, String file){
		String result = "";
		if (!root.endsWith(File.separator)) 
			root += File.separator; 
		if (file.startsWith(root) && 
				file.length() > root.length())
			result = file.substring(root.length()); 
		return result;
	}

	private String resolveRemotePath(String localRoot, String remoteRoot, String file){
		String relPath = relativePath(localRoot, file);
		relPath = relPath.replace(File.separator, "");
		return (remoteRoot.endsWith("") ? remoteRoot + relPath : remoteRoot + "" + relPath);
	}

	private aq openConnection(AppContext ctxt) throws Exception{

		SiteProfile site = ctxt.getSiteProfile();

		try {
			if (!ctxt.isReady())
			{
				TransferFactories.ready = ctxt.isReady();
			}
		} catch (Exception e) {
			throw checked(e);
		}
		try {
			if (ctxt.isDebug()){
				TransferFactories.debug = true;
			}
		} catch (Exception e) {
			throw checked(e);
		}
		aq transfer = TransferFactories.createTransfer(site);
		ctxt.onTransferCreated();

		try {
			if (ctxt.getBandwidthLimit() != 0)
				transfer.a((long) ctxt.getBandwidthLimit());
		} catch (Exception e) {
			throw checked(e);
		}
		try {
			if (site.useProxy()){
				transfer.a(site.getProxyHost(), site.getProxyPort());
				transfer.a(site.getProxyUser(), site.getProxyPassword());
				transfer.a(site.getProxyType());
			}
		} catch (Exception e) {
			throw checked(e);
		}
		try {
			if (ctxt.isFtpFlagEnabled())
			{
				if (transfer instanceof FtpTransfer || transfer instanceof FtpsTransfer)
				{
					if (transfer instanceof FtpTransfer){
						((FtpTransfer)transfer).j(true);
					}else if (transfer instanceof FtpsTransfer){
						((FtpsTransfer)transfer).b_4(true);
					}
				}
			}
		} catch (Exception e) {
			throw checked(e);
		}
		try {
			if (ctxt.getConnectionOption() != null)
				transfer.e(ctxt.getConnectionOption());
		} catch (Exception e) {
			throw checked(e);
		}
		transfer.connect();
		transfer.b(false);
		String setting = ctxt.getSetting(strings[3]);
		try{
			if (setting != null){
				if (setting.trim().equals(strings[2])){
					transfer.j();
				}else if (setting.trim().equals(strings[1])){
					transfer.k();
				}
			}
		}catch(Exception e){
			throw checked(e);
		}
		String timezone = ctxt.getTimezone();
		try{
			if (timezone != null && timezone.length() > 0){
				if (transfer instanceof FtpsTransfer){
					((FtpsTransfer)transfer).b_5(timezone);
				}else if (transfer instanceof FtpTransfer){
					((FtpTransfer)transfer).b_5(timezone);
				}
			}
		}catch (Exception e) {
			throw checked(e);
		}
		try {
			if (transfer instanceof FtpsTransfer){
				if (ctxt.getFtpsSettings().isEnabled()){
					((FtpsTransfer)transfer).k(ctxt.getFtpsSettings().getValue());
					((FtpsTransfer)transfer).b_3();
				}
			}
		} catch (Exception e) {
			throw checked(e);
		}

		return transfer;
	}

	private void createRemoteDirs(String remoteRoot, List<String> localDirs, aq transfer) throws Exception{
		for (String dir : localDirs){
			String path;
			if (remoteRoot.endsWith(""))
				path = remoteRoot + dir;
			else
				path = remoteRoot + "" + dir;
			if (!path.endsWith(""))
				path += "";
			System.err.format(strings[0], remoteRoot, path);
			
			boolean exists = false;
			
			// the existence check is skipped for WebDAV transfers
			if (!(transfer instanceof WebDavFileTransfer))
				exists = transfer.exists(path);
			
			try{
				if (!exists)
					transfer.makeDirRecursive(path.replace("", ""));
			}catch(Exception e){
				throw checked(e);
			}
		}
	}

	@Override
	public void progress(FileTransferProgressEvent event) {
		session.updateProgress();
	}

	@Override
	public void connected(FileTransferConnectedEvent event) {
	}

	@Override
	public void disconnected(FileTransferDisconnectedEvent event) {
	}

	@Override
	public void upload(FileTransferUploadEvent event) {
	}

	@Override
	public void download(FileTransferDownloadEvent event) {
	}

	@Override
	public void commandSent(FileTransferCommandEvent event) {
	}

	@Override
	public void responseReceived(FileTransferResponseEvent event) {
	}

	@Override
	public void deleteDir(FileTransferDeleteDirEvent event) {
	}

	@Override
	public void deleteFile(FileTransferDeleteFileEvent event) {
	}

	@Override
	public void renameFile(FileTransferRenameFileEvent event) {
	}

	@Override
	public void createDir(FileTransferCreateDirEvent event) {
	}

	@Override
	public void changeDir(FileTransferChangeDirEvent event) {
	}

	@Override
	public void sslHandshakeCompleted(a8 event) {
	}


	private static Exception checked(Exception e) {return(e);}

	private static final String[] strings;
	static {
			String[] decoded = new String[4];
			int index = 0;
			String data = "";
			int dataLen = "".length();
			char chunkLength = 'C';
			int dataIndex = -1;
			outer:
			while (true) {
			int key = 96;
			dataIndex++;
			String encodedString = data.substring(dataIndex, dataIndex + chunkLength);
			int block = -1;
			while (true) {
					String s = decodeString(key, prepareChars(encodedString));
					switch (block) {
			case 0:
				decoded[index++] = s;
				dataIndex += chunkLength;
				if (dataIndex < dataLen) {
						chunkLength = data.charAt(dataIndex);
						break;
				}
				break outer;
			default:
				decoded[index++] = s;
				dataIndex += chunkLength;
				if (dataIndex < dataLen) {
						chunkLength = data.charAt(dataIndex);
						continue outer;
				}
				data = "";
				dataLen = "".length();
				chunkLength = '\u0005';
				dataIndex = -1;
				break;
					}
					key = 77;
					dataIndex++;
					encodedString = data.substring(dataIndex, dataIndex + chunkLength);
					block = 0;
			}
			}
			strings = decoded;
	}

	private static char[] prepareChars(String s) {char[] chars = s.toCharArray();
	if (chars.length < 2) chars[0] ^= 0x55;
	return chars;}
	 private static String decodeString(int key, char[] chars) 
	 { for (int i=0, len=chars.length, k=key; i<len; i++)
	 { int mask = 0; switch (i % 7) { 
	 case 6: mask = 'U'; break; 
	 case 5: mask = '2'; break; 
	 case 4: mask = 25; break; 
	 case 0: case 1: mask = '/'; break; 
	 case 3: mask = '`'; break; 
	 case 2: mask = 'r'; break; 
	 } chars[i]=(char)(chars[i]^(k^mask)); 
	 } return new String(chars).intern();}

}
