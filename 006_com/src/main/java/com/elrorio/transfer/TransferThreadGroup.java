package com.elrorio.transfer;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.session.TransferRequest;
import com.elrorio.session.TransferSession;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup {
	
	Vector workers;
	Vector monitors;
	java.lang.Throwable failure;

	Vector pendingItems;

	public TransferThreadGroup(ThreadGroup group, String name, TransferRequest instruction, File baseDir, Vector targets, int target, TransferSession session) throws FileTransferException {
		super(group, name);
		String tag = InterruptibleThread.getTag();
		workers = new Vector(10);
		monitors = new Vector(10);
		failure = null;	
		pendingItems = null;
		pendingItems = targets;
		for (int i = 0; i < session.getThreadCount(); i++) {
			TransferWorker worker = new TransferWorker(this, i, target, session, instruction, baseDir);
				worker.transfer = instruction.createTransfer();
				worker.transfer.setPassive(session.isPassive());
				workers.add(worker);
				if (tag == null) { break; }
			}
    if ( Parameters.getMarker() != null ) 
      InterruptibleThread.setTag("");
	}

	public synchronized Object takePending() {
		if (pendingItems != null && pendingItems.size() > 0) {
			return pendingItems.remove(pendingItems.size() - 1);
		}
		return null;
	}
	public void startWorkers() {
		String tag = InterruptibleThread.getTag();
		int i = 0;
		while (i < workers.size()) {
			Thread worker = (Thread) workers.elementAt(i);
			worker.start();
			i++;
			if (tag == null) { break; }
		}
		if (tag != null) { i = 0; }
		while (i < monitors.size()) {
			Thread monitor = (Thread) monitors.elementAt(i);
			monitor.start();
			i++;
			if (tag == null) { break; }
		}
	}
	private void interruptMonitors() {
		String tag = InterruptibleThread.getTag();
		for (int i = 0; i < monitors.size(); i++) {
			ConnectionMonitor monitor = (ConnectionMonitor) monitors.elementAt(i);
			monitor.interrupt();
			if (tag == null) {break;}
		}
	}
	@Override
	public synchronized void uncaughtException(Thread thread, java.lang.Throwable exc) {
		interruptMonitors();
		failure = exc;
		interrupt();
	}
	public void waitForWorkers() throws TransferException {
		String tag = InterruptibleThread.getTag();
		int pending = 100;
		boolean stopMonitors = true;
		while (pending > 0) {
			try {
				Thread.sleep(5000);
				pending = 0;
				if (tag == null) { stopMonitors = false; break; }
				for (int j = 0; j < workers.size(); j++) {
					TransferWorker worker = (TransferWorker) workers.elementAt(j);
					boolean fin = worker.finished;
					if (!fin) { pending++; }
				}
			} catch (InterruptedException exc) {
				if (tag == null) { break; }
			}
		}
		if (stopMonitors) {
			interruptMonitors();
		}
		if ( failure != null )
			throw new TransferException(failure);
	}

	public synchronized void abort() {
		uncaughtException(null, new InterruptedException(interruptMessage));
	}
	private static final String interruptMessage = decode("".toCharArray());

	private static String decode(char[] chars) {
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0: mask = 19; break;
				case 1: mask = 62; break;
				case 2: mask = 46; break;
				case 3: mask = 86; break;
				case 4: mask = 77; break;
				case 5: mask = 31; break;
				default: mask = 80; break;
			}
			chars[i] = (char) (chars[i] ^ (93 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
