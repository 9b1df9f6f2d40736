package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyResultListener {
	void onResult(KeysSummaryPanel panel);
}
