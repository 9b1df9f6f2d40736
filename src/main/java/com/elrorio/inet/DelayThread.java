package com.elrorio.inet;

class DelayThread extends Thread {

	private boolean expired;
	private long delayMillis;

	DelayThread(boolean expired, long delayMillis) {
		this.expired = expired;
		this.delayMillis = delayMillis;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
		if (expired) {
			try {
				interrupt();
			} catch (Exception ignored) {
			}
		}
	}

	public boolean isExpired() {
		return expired;
	}

	public long getDelayMillis() {
		return delayMillis;
	}

	public void setDelayMillis(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	public void run() {
		try {
			sleep(delayMillis);
			expired = true;
		} catch (InterruptedException e) {
			expired = true;
		}
	}
}
