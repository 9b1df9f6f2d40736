package com.elrorio.inet;

import com.elrorio.util.EntryPointMarker;

import java.io.IOException;

@EntryPointMarker
public class ZStreamException extends IOException {

	
	public ZStreamException() {
		super();
	}

	
	public ZStreamException(String message) {
		super(message);
	}

}
