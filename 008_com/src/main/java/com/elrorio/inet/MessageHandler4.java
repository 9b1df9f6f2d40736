package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageHandler4 extends AsyncHandler {

	void handle(UcHandler handler, AsyncMessageConnection<Value> connection);
}
