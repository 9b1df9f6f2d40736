package com.elrorio.inet.lb.subsystems.audit.file;

class DisableControlsTask implements Runnable {
    final FileLogPresenterImpl presenter;

    DisableControlsTask(FileLogPresenterImpl presenter) {
        this.presenter = presenter;
    }

	public void run() {
		FileLogPresenterImpl.disableControls(presenter);
	}
}
