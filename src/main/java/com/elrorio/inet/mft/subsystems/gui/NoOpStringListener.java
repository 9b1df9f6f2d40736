package com.elrorio.inet.mft.subsystems.gui;

public class NoOpStringListener implements StringCallback { 

	public void accept(String str) {}
}
