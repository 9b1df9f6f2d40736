package com.elrorio.util.resources;

class CleanupTask implements Runnable {

	final ResourcePoolService owner;

	CleanupTask(ResourcePoolService pool) {
		owner = pool;
	}

	@Override
	public void run() {
		owner.evictExpired();
	}
}
