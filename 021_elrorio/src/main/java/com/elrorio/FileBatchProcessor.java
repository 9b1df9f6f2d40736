package com.elrorio;

import java.io.File;

public class FileBatchProcessor {

	private FileBatchWorker worker;
	private boolean running = false;
	private File files[];
	private int chunkSize;

	public FileBatchProcessor(File batchFiles[], int size) {
		files = batchFiles;
		chunkSize = size;
	}

	public void start() {
		synchronized (this) {
			if (!running) {
				worker = new FileBatchWorker(this);
				worker.start();
			}
		}
	}

	public void stop() {
		running = false;
	}

	static File[] getFiles(FileBatchProcessor processor) {
		return processor.files;
	}

	static boolean setRunning(FileBatchProcessor processor, boolean value) {
		return processor.running = value;
	}

	static int getChunkSize(FileBatchProcessor processor) {
		return processor.chunkSize;
	}
}
