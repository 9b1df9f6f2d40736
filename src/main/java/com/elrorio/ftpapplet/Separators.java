package com.elrorio.ftpapplet;

public class Separators {
	public final static String SEPARATOR = "/";
	
	private Separators() {
		/* static members only */
	}
}
