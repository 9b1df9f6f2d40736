package com.elrorio.inet.lb.subsystems.proxy;

class ProxyConnectedTask implements Runnable {
	final ProxyServicePresenter presenter;

	ProxyConnectedTask(ProxyServicePresenter presenter) {
		this.presenter = presenter;
	}

	public void run() {
		presenter.loadServices();
	}
}
