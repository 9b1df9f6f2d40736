package com.elrorio.inet.lb.subsystems.audit.file;

class ServiceContext implements Runnable {
    final FileLogPresenterImpl presenter;

    ServiceContext(FileLogPresenterImpl presenter) {
        this.presenter = presenter;
    }

	public void run() {
		FileLogPresenterImpl.enableControls(presenter);
	}
}
