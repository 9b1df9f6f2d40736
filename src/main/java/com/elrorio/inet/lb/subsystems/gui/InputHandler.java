package com.elrorio.inet.lb.subsystems.gui;

public interface InputHandler {

	void onText(String s);

	void onCancel();

	void onConfirm();

}
