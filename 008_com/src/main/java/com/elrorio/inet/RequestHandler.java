package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface RequestHandler extends AsyncHandler {

	/**
	 * Handles message.
	 * @param request Handled message
	 * @param server Message connection
	 */
	void handle(NameValueRequest request, AsyncMessageConnection<Value> server);
}
