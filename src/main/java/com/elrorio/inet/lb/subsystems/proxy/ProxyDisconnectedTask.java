package com.elrorio.inet.lb.subsystems.proxy;

class ProxyDisconnectedTask implements Runnable {
	final ProxyServicePresenter presenter;

	ProxyDisconnectedTask(ProxyServicePresenter presenter) {

		this.presenter = presenter;
	}

	public void run() {
		presenter.view.reset();
		presenter.view.setAddEnabled(false);
		presenter.view.setEditEnabled(false);
		presenter.view.setRemoveEnabled(false);
		presenter.view.setStartEnabled(false);
	}
}
