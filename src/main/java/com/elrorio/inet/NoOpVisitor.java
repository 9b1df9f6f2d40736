package com.elrorio.inet;

public class NoOpVisitor implements MessageListener2
{

	@Override
	public void handleConnectEvent(NamedVisitable evt) { }

	@Override
	public void handleSessionEvent(NamedValue2 evt) {}

	@Override
	public void handleStatusEvent(TransferEvent2 evt) {}

	@Override
	public void handleProgressEvent(FileEntry evt) {}

	@Override
	public void handleShutdownEvent(TransferStatusEvent evt) {}

	@Override
	public void handleReadEvent(TransferEvent evt) {}

	@Override
	public void handleIdleEvent(TaggedObject evt) {}

	@Override
	public void handleUpdateEvent(NamedVisitableNode evt) {}

	@Override
	public void handleExitEvent(NamedNode evt) {}

	@Override
	public void handleDataEvent(DataEvent evt) {}

	@Override
	public void handleErrorEvent(KeyValuePair evt) {}

	@Override
	public void handleTimeoutEvent(NamedValue3 evt) {}

	@Override
	public void handleCloseEvent(NamedValue evt) {}

	@Override
	public void handleHeartbeatEvent(NamedReference evt) {

	}
}
