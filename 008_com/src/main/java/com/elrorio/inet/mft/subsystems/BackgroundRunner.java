package com.elrorio.inet.mft.subsystems;

class BackgroundRunner implements Runnable {

	BackgroundRunner( DomainManager manager ) {
		this.manager = manager;
	}

	public void run() {
		try {
			manager.pushKeys();
		}
		catch( Exception exception ) {
			manager.fireFTPEventError( exception );
		}
	}

	final DomainManager manager;
}
