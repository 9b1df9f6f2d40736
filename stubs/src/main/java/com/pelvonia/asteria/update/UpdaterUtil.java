/*
 * Stand-in for the ASTERIA updater's helpers; the updater ships as its own program in
 * <install>/updater/lib and is not part of this build. Only the members that the bootstrap calls.
 */
package com.pelvonia.asteria.update;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class UpdaterUtil {

	private static final String LOCK_DIR = "temporary";
	private static final String LOCK_SUFFIX = ".lock";

	/**
	 * Locks held by this JVM, by lock file path.
	 */
	private static final Map<String, FileLock> _locks = new HashMap<>();

	private UpdaterUtil() {
	}

	/**
	 * Takes the exclusive lock on temporary/NAME.lock under the install directory; blocks while
	 * another process holds it.
	 */
	public static synchronized void startExclusiveLock(File installDir, String name) throws IOException {
		File lockFile = getLockFile(installDir, name);
		if (_locks.containsKey(lockFile.getCanonicalPath())) {
			return;
		}
		lockFile.getParentFile().mkdirs();
		FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel();
		try {
			_locks.put(lockFile.getCanonicalPath(), channel.lock());
		} catch (IOException e) {
			channel.close();
			throw e;
		}
	}

	/**
	 * Releases the lock taken by startExclusiveLock; nothing happens when it is not held.
	 */
	public static synchronized void endExclusiveLock(File installDir, String name) throws IOException {
		File lockFile = getLockFile(installDir, name);
		FileLock lock = _locks.remove(lockFile.getCanonicalPath());
		if (lock != null) {
			try {
				lock.release();
			} finally {
				lock.channel().close();
			}
		}
	}

	private static File getLockFile(File installDir, String name) {
		return new File(new File(installDir, LOCK_DIR), name + LOCK_SUFFIX);
	}
}
