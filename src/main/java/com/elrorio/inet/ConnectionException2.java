package com.elrorio.inet;

@SuppressWarnings("serial")
public class ConnectionException2 extends Exception {

	public ConnectionException2() {
		super();
	}
}
