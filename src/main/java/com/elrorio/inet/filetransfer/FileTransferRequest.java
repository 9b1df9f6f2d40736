package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FileTransferRequest implements Request<FileTransferRequestHandler> {

	private final String name;
	private String sourceDir;
	private String targetDir;
	private String mask;
	private DropZone dropZone;

	public FileTransferRequest(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	public boolean accept(FileTransferRequestHandler fileTransferRequestHandler, EventContext eventContext) throws RequestException {
		fileTransferRequestHandler.handle(this, eventContext);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public String getSourceDir() {
		return sourceDir;
	}

	public String getTargetDir() {
		return targetDir;
	}

	public String getMask() {
		return mask;
	}

	public DropZone getDropZone() {
		return dropZone;
	}

	public void configure(String sourceDir, String targetDir, DropZone dropZone, String mask) {
		Assert.notNull(sourceDir);
		this.sourceDir = sourceDir;
		Assert.notNull(targetDir);
		this.targetDir = targetDir;
		Assert.notNull(dropZone);
		this.dropZone = dropZone;
		this.mask = mask;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[1]).append(name).append('\'');
		sb.append(strings[2]).append(sourceDir).append('\'');
		sb.append(strings[3]).append(targetDir).append('\'');
		sb.append(strings[0]).append(dropZone);
		sb.append('}');
		return sb.toString();
	}

	private static final String[] strings = {
			decrypt(prepare("")),
			decrypt(prepare("")),
			decrypt(prepare("")),
			decrypt(prepare(""))
	};

	@SuppressWarnings("all")
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x64;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for (int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ? 11 : i % 5 == 1 ? 64 : i % 5 == 2 ? 107 : i % 5 == 3 ? 30 : 100);
		}
		return new String(cs).intern();
	}
}
