package com.elrorio.inet.lb.subsystems.proxy;

public interface ProxyServiceModelListener {

	public void modelChanged(ProxyServiceModel model);

	public void modelReset(ProxyServiceModel model);

	public void typeChanged(ProxyServiceModel model, String string);
}
