package com.elrorio.inet;

public class InetSimpleException extends InetException3 {

	private static final long			serialVersionUID	= -3674810400908538711L;

}
