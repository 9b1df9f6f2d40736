package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.StreamIo;
import com.elrorio.util.serialization.xml.XMLDataReader;
import com.elrorio.util.serialization.xml.XMLDataWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XmlObjectAssembler {
  public static boolean enabled;
	public static void store(Object object, OutputStream stream) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		new XMLDataWriter().write(object, buffer);
		StreamIo.writeBytes(buffer.toByteArray(), stream);
	}

	public static Object restore(InputStream stream) throws IOException {
		byte[] bytes = StreamIo.readBytes(stream);
		XMLDataReader reader = new XMLDataReader();
		return reader.read(new ByteArrayInputStream(bytes));
	}

	private XmlObjectAssembler() {
	}
}
