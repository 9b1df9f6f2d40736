package com.elrorio.inet;

public class InetCancelException extends InetException2 {
	private static final long serialVersionUID = -3674810400908538711L;
}
