/*
 * Follows one upload for a given session, account and file. For each data chunk it dispatches a
 * file-limit event with the chunk size, stores the running total, and checks transfer permission
 * against that total. A PermissionException is rethrown out of the callback as a
 * SecurityException. On completion it records the final byte count and any error, which the
 * getters expose.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.transfer.Transfer;
import com.elrorio.inet.transfer.TransferListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileLimitEvent;
import com.elrorio.inet.vfs.TransferPermission;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

class UploadListener implements TransferListener {

	private final Session session;
	private final Account account;
	private final VirtualFile file;
	/**
	 * Holds the latest total reported by the transfer, which is overwritten on each callback
	 * rather than summed here.
	 */
	private long totalBytes;
	/**
	 * Stays null when the transfer completes without an error.
	 */
	private Throwable error;

	/**
	 * Each of the three collaborators is asserted non-null before it is stored.
	 */
	public UploadListener(Session session, Account account, VirtualFile file) {
		Assert.notNull(session);
		this.session = session;
		Assert.notNull(file);
		this.file = file;
		Assert.notNull(account);
		this.account = account;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public Throwable getError() {
		return error;
	}

	/**
	 * The event gets the chunk size, while the permission check uses the cumulative total. For
	 * example, chunks of 10 and 20 bytes reported with totals of 10 and 30 are checked at 10, then
	 * at 30.
	 */
	public void dataTransferred(Transfer transfer, long numBytes, long totalBytes){
		new FileLimitEvent(session, account, file, numBytes, true).dispatch();
		this.totalBytes = totalBytes;
		checkOperationPermission();
	}
	
	public void transferCompleted(Transfer transferObj, long bytesTransferred, Throwable x) {
		this.totalBytes = bytesTransferred;
		error = x;
	}

	private void checkOperationPermission() {
		try {
			new TransferPermission(session, account, file, totalBytes).check();
		} catch (PermissionException ex) {
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			throw new SecurityException(ex.getMessage());
		}
	}
}
