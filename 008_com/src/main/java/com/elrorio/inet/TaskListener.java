package com.elrorio.inet;

public interface TaskListener {
	
	void onEvent(AddressedMessage event);

	void onError(Throwable error);

}
