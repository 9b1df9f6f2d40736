package com.elrorio.inet;

import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AddressCodec implements DataCodec<Message> {

	@Override
	public Message read(InputStream is) throws IOException {
		String str = StreamUtil.readString(StandardCharsets.UTF_8, is);
		try {
			return new AddressMessage(TransportAddressFormat.parseRawAddress(str));
		} catch (Exception ex) {
			throw ExceptionWrapper.unchecked(ex);
		}
	}

	@Override
	public void write(Message message, OutputStream os) throws IOException {
		AddressMessage addressMessage = (AddressMessage) message;
		try {
			String str = TransportAddressFormat.formatAddress(addressMessage.getAddress());
			StreamUtil.writeString(String.format(addressFormat, str), StandardCharsets.UTF_8, os);
		} catch (Exception ex) {
			throw ExceptionWrapper.unchecked(ex);
		}
	}

	private static final String addressFormat = "".intern();
}
