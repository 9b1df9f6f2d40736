package com.pelvonia.asteria.framework;

// A stand-in for the service monitor's state values, which no part holds: the state of one
// process of a service, as the service monitor (a host program) reports it. A value holder.

/**
 * The meters of one process of a service.
 */
public class MonitorProcessInfo {

	private final long _processingTimeMax;
	private final long _processingTimeMin;
	private final long _queueMeterMax;
	private final long _queueValue;
	private final long _runcountAccepter;
	private final long _runcountWorkerIn;
	private final long _runcountWorkerOut;
	private final long _workerThreadDead;
	private final long _workerThreadMeterMax;
	private final long _workerThreadPool;
	private final long _workerThreadRun;

	public MonitorProcessInfo(long processingTimeMax, long processingTimeMin, long queueMeterMax,
			long queueValue, long runcountAccepter, long runcountWorkerIn, long runcountWorkerOut,
			long workerThreadDead, long workerThreadMeterMax, long workerThreadPool,
			long workerThreadRun) {
		_processingTimeMax = processingTimeMax;
		_processingTimeMin = processingTimeMin;
		_queueMeterMax = queueMeterMax;
		_queueValue = queueValue;
		_runcountAccepter = runcountAccepter;
		_runcountWorkerIn = runcountWorkerIn;
		_runcountWorkerOut = runcountWorkerOut;
		_workerThreadDead = workerThreadDead;
		_workerThreadMeterMax = workerThreadMeterMax;
		_workerThreadPool = workerThreadPool;
		_workerThreadRun = workerThreadRun;
	}

	public long getProcessingTimeMax() {
		return _processingTimeMax;
	}

	public long getProcessingTimeMin() {
		return _processingTimeMin;
	}

	public long getQueueMeterMax() {
		return _queueMeterMax;
	}

	public long getQueueValue() {
		return _queueValue;
	}

	public long getRuncountAccepter() {
		return _runcountAccepter;
	}

	public long getRuncountWorkerIn() {
		return _runcountWorkerIn;
	}

	public long getRuncountWorkerOut() {
		return _runcountWorkerOut;
	}

	public long getWorkerThreadDead() {
		return _workerThreadDead;
	}

	public long getWorkerThreadMeterMax() {
		return _workerThreadMeterMax;
	}

	public long getWorkerThreadPool() {
		return _workerThreadPool;
	}

	public long getWorkerThreadRun() {
		return _workerThreadRun;
	}
}
