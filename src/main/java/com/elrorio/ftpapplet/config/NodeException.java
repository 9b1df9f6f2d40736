package com.elrorio.ftpapplet.config;

public class NodeException extends Exception {
	public NodeException(String mesg){
		super(mesg);
	}
}
