package com.elrorio.inet.lb.subsystems.proxy.http;

public  interface ServiceTaskListener extends ProxyMarker{

	void taskChanged(ContentLengthMessage message) throws Exception;

}
