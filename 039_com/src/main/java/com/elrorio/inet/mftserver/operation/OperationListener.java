package com.elrorio.inet.mftserver.operation;

public interface OperationListener {

	void onOperationAdded(AdminSession operation);

	void onOperationRemoved(AdminSession operation);
}
