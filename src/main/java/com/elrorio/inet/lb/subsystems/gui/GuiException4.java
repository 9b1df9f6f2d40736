package com.elrorio.inet.lb.subsystems.gui;

class GuiException4 extends Exception{

	private GuiException4(){}

	GuiException4(PlaceholderPanel owner){
		this();
	}

}
