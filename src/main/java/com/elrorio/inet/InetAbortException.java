package com.elrorio.inet;

public class InetAbortException extends InetException2 {
	private static final long serialVersionUID = -7859755510952213443L;
}
