package com.elrorio.util.io;

public class NormalState
	implements ParserState {

	final MapCodec codec;

	public NormalState(MapCodec codec) {
		this.codec = codec;
	}

	public ParserState consume(char chr, StringBuffer token) {
	    switch (chr) {
	    case 92:
	        return this.codec.escapeState;
	    case 10:
	        return this.codec.endState;
	    case 13:
	        return this;
	    }
	    token.append(chr);
	    return this;
	}

	public boolean continuing() {
		return true;
	}
}
