/*
 * Tracks bytes transferred against a byte limit over a repeating time window measured in
 * milliseconds. onTimer starts a new window once nextResetTime has passed and zeroes the count.
 * onBytesTransferred adds to the count, and isExceeded compares it with the limit. Both mutators
 * are synchronized, and the count is volatile, so isExceeded reads it without taking the lock.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;

public class TransferQuota {

	private long value;

	private long resetPeriod;

	private volatile long transferredBytes;

	private long nextResetTime;

	public TransferQuota() {
	}

	public TransferQuota(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
		setValue(value);
		setResetPeriod(resetPeriod);
		setTransferredBytes(transferredBytes);
		setNextResetTime(nextResetTime);
		// Runs the reset check at once. A nextResetTime of 0, as the Quota constructor passes,
		// therefore starts a fresh window from now with the count zeroed.
		onTimer();
	}

	public TransferQuota(Quota quota) {
		this(quota.getBytes(), quota.getResetPeriod(), 0, 0);
	}

	public TransferQuota(TransferQuota previous, Quota quota) {
		// Carries over the used bytes and the reset time, so changing the limit keeps the current
		// window's usage unless that window has already ended.
		this(quota.getBytes(), quota.getResetPeriod(), previous.getTransferredBytes(), previous.getNextResetTime());
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		Assert.greater(value, 0L, "bad value");
		this.value = value;
	}

	public long getResetPeriod() {
		return resetPeriod;
	}

	public void setResetPeriod(long resetPeriod) {
		Assert.greater(resetPeriod, 0L, "bad value");
		this.resetPeriod = resetPeriod;
	}

	public long getTransferredBytes() {
		return transferredBytes;
	}

	public void setTransferredBytes(long transferredBytes) {
		Assert.greaterOrEqual(transferredBytes, 0L, "bad value");
		this.transferredBytes = transferredBytes;
	}

	public long getNextResetTime() {
		return nextResetTime;
	}

	public void setNextResetTime(long nextResetTime) {
		this.nextResetTime = nextResetTime;
	}

	public boolean isExceeded() {
		return transferredBytes >= value;
	}

	public synchronized void onTimer() {
		long now = System.currentTimeMillis();
		if (nextResetTime <= now) {
			nextResetTime = now + resetPeriod;
			transferredBytes = 0;
		}
	}

	public synchronized void onBytesTransferred(long bytesTransferred) {
		transferredBytes += bytesTransferred;
	}

}
