package com.elrorio.inet.mft.subsystems.gui;

public interface ViewListener {

	void onItemAdded(LogTestTask item);

	void onItemRemoved(LogTestTask task);
}
