package com.elrorio.util.io;

public class EndState
	implements ParserState {

	public ParserState consume(char chr, StringBuffer strb) {
		return this;
	}

	public boolean continuing() {
		return false;
	}
}
