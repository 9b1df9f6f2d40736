package com.elrorio.ftpapplet;

public class ModeHolder {
	private static DialogResult mode = DialogResult.DEFAULT;

	private ModeHolder(){
	}
	
	public static void setMode(DialogResult mode){
		ModeHolder.mode = mode;
	}
	
	public static DialogResult getMode(){
		return mode;
	}
	
	public static void resetMode(){
		mode = DialogResult.DEFAULT;
	}
	
}
