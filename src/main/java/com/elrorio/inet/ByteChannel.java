package com.elrorio.inet;

public interface ByteChannel {

	void open() throws Exception;

	int available();

	void write(byte[] b, int off, int len) throws Exception;

	byte[] read() throws Exception;

}
