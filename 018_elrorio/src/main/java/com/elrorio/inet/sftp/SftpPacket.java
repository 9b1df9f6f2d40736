package com.elrorio.inet.sftp;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SftpPacket {
	
	private static final String methodName = decodeString(decodeChars(""));

	private static final Class[] parameterTypes = { InputStream.class, String.class };

	protected final int type;
	protected long id = 0L;

	public static SftpPacket readFrom(InputStream is, Class cls, String encoding)
		throws SftpException {
		try {
			Method method = cls.getMethod(methodName, parameterTypes);
			return (SftpPacket)method.invoke(null, new Object[] { is, encoding });
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			throw new SftpException(t.getClass().getName() + separator + t.getMessage(), e);
		} catch (Exception e) {
			Exception userException = e instanceof SftpException
					? ((SftpException)e).getException() : e;
			throw new SftpException(e.getClass().getName() + separator + e.getMessage(),
					userException);

		}
	}

	public static SftpPacket readFrom(SshReader reader, Class cls) throws SftpException {
		try {
			Method method = cls.getMethod(methodName, parameterTypes);
			return (SftpPacket)method.invoke(null, new Object[] { reader });
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			throw new SftpException(t.getClass().getName() + separator + t.getMessage(), e);
		} catch (Exception e) {
			Exception userException = e instanceof SftpException
					? ((SftpException)e).getException() : e;
			throw new SftpException(e.getClass().getName() + separator + e.getMessage(),
					userException);
		}
	}

	protected SftpPacket(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void writeTo(OutputStream os, String encoding) throws IOException {
		Checks.notNull(os);

		SshByte.writeIntTo(type, os);
		SshUint32.writeLongTo(id, os);
	}

	public void writeTo(SshWriter writer) throws IOException {
		Checks.notNull(writer);

		writer.writeByte(type);
		writer.writeUint32(id);
	}

	private static char[] decodeChars(String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length < 2)
			result[0] = (char)(result[0] ^ 0x43);
		return result;
	}

	// XORs each char with a repeating five-value key and interns the result
	private static String decodeString(char[] encoded) {
		for (int i = 0, k = encoded.length; i < k; ++i) {
			switch (i % 5) {
				case 0: encoded[i] = (char)(encoded[i] ^ 0x28);
					break;
				case 1: encoded[i] = (char)(encoded[i] ^ 0x15);
					break;
				case 2: encoded[i] = (char)(encoded[i] ^ 0x67);
					break;
				case 3: encoded[i] = (char)(encoded[i] ^ 0x5);
					break;
				default: encoded[i] = (char)(encoded[i] ^ 0x43);
					break;
			}
		}
		return new String(encoded).intern();
	}

	private static final String separator = decodeString(decodeChars("")) ;

	public static boolean flag = false;
}
