package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public abstract class AsyncMessage<H extends AsyncHandler> extends Value 
{
	
	public static boolean enabled2 = false;

	public abstract void handle(H handler, AsyncMessageConnection<Value> connection);
	
}
