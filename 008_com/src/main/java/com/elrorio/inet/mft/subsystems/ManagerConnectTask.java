package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.filetransfer.TransportAddressRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;

public class ManagerConnectTask implements Runnable {

	private final TransportAddressRequest request;
	private volatile boolean finished;
	private volatile Throwable failure;
	final FailoverService failoverService;

	public ManagerConnectTask(FailoverService failoverService, TransportAddressRequest request) {
		this.failoverService = failoverService;
		this.request = request;
	}

	public void run() {
		try {
			ManagerConfiguration m = new ManagerConfiguration(request.address.getHost(), request.address.getPort(), request.timeout, request.host, request.label);
			failoverService.managerClient.setConfiguration(m);
			failoverService.managerClient.open();

			IPSubstitutor substitutor = request.substitutor;
			boolean secure = request.secure;
			failoverService.importServerSettings();
			failoverService.importKeyStore();
			failoverService.importAccounts();
			failoverService.importGroups();
			failoverService.importDomains();
			failoverService.importTriggers();
			failoverService.importServices(substitutor, secure);

			failoverService.importDomainServices(substitutor, secure);
		} catch (Throwable e) {
			failoverService.reportFailure(e);
			failure = e;
		} finally {
			failoverService.managerClient.close();
			finished = true;
		}
	}

	static Throwable getFailure(ManagerConnectTask task) {
		return task.failure;
	}

	static boolean isFinished(ManagerConnectTask task) {
		return task.finished;
	}
}
