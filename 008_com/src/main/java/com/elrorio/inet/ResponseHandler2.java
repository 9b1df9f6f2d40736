package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ResponseHandler2 extends AsyncHandler {

	/**
	 * Handles message.
	 * @param request Handled message
	 * @param server Message connection
	 */
	void handle(NamedTimeout request, AsyncMessageConnection<Value> server);

}
