package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class ManagerConnectionsRequest implements Request<ManagerConnectionsRequestHandler> {

	private Collection<ManagerConnection> managerConnections;

	public boolean accept(ManagerConnectionsRequestHandler requestHandler, EventContext eventContext) throws RequestException {
		requestHandler.handleManagerConnections(this, eventContext);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public Collection<ManagerConnection> getManagerConnections() {
		return managerConnections;
	}

	public void setManagerConnections(Collection<ManagerConnection> managerConnections) {
		Assert.notNull(managerConnections);
		this.managerConnections = managerConnections;
	}
}
