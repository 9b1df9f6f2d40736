package com.elrorio.inet;

public class InetIoException extends InetException3 {

	private static final long			serialVersionUID	= -7859755510952213443L;

}
