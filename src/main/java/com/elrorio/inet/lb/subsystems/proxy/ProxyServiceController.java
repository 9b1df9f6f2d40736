package com.elrorio.inet.lb.subsystems.proxy;

public interface ProxyServiceController {

	public void start(ProxyServiceView view);

	public void startService(ProxyServiceView view);

	public void startServiceAt(ProxyServiceView view, final int index);

	public void stopServiceAt(ProxyServiceView view, int index);

	public void checkIndexes(ProxyServiceView view, int index, int anotherIndex);
}
