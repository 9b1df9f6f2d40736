package com.elrorio.util.io;

public class EscapedCharState
	implements ParserState {

	final MapCodec codec;

	public EscapedCharState(MapCodec codec) {
		this.codec = codec;
	}

	public ParserState consume(char chr, StringBuffer token) {
		token.append(chr);
	    return codec.plainState;
	}

	public boolean continuing() {
		return true;
	}
}
