package com.elrorio;

import java.io.InputStream;
import java.io.OutputStream;

final class NoOpCodec implements StreamTransform {
	@Override
	public InputStream wrapInput(InputStream in) throws WrappedIOException {
		return in;
	}

	@Override
	public OutputStream wrapOutput(OutputStream out) throws WrappedIOException {
		return out;
	}
}
