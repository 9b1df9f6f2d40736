package com.elrorio.ftpapplet;

import java.util.EventListener;

public interface ConnectionListener extends EventListener {
	public void onEvent(FileEvent evt);
}
