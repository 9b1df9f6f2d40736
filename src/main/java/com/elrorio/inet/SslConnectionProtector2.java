package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.ssl.SslEngineClientParameters;
import com.elrorio.util.net.ssl.SslSyncRawConnection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class SslConnectionProtector2 implements ConnectionProtector<SyncMessageConnectionImpl<Message2>> {

	private static final String[] t = {xorDecode(toKeyChars("")),
			xorDecode(toKeyChars(""))};

	private final SSLContext context;

	private final SslEngineClientParameters parameters;

	public SslConnectionProtector2(SSLContext context, SslEngineClientParameters parameters) {
		Assert.notNull(context);
		this.context = context;

		Assert.notNull(parameters);
		this.parameters = parameters;
	}

	public void protect(SyncMessageConnectionImpl<Message2> connection) throws InetException {
		try {
			connection.setBase(secure(connection.getBase()));
		} catch (Exception ex) {
			throw new InetException(ex);
		}
	}

	public void unprotect(SyncMessageConnectionImpl<Message2> connection) throws InetException {
		try {
			connection.setBase(unsecure((SslSyncRawConnection) connection.getBase()));
		} catch (Exception ex) {
			throw new InetException(ex);
		}
	}

  @Override
	public String toString() {
		return t[1] + context + t[0] + parameters + '}';
	}

	private SyncRawConnection secure(SyncRawConnection connection)
			throws Exception {
	  SSLEngine engine = createEngine();

	  return new SslSyncRawConnection(connection, engine);
	}

	private SyncRawConnection unsecure(SslSyncRawConnection connection)
			throws Exception {
		connection.shutdown();
		
    return connection.getBase();
	}

	private SSLEngine createEngine() throws Exception {
    SSLEngine engine = context.createSSLEngine();

    parameters.setup(engine);

		return engine;
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) chars[0] ^= 0x57;

		return chars;
	}

	private static String xorDecode(char[] v) {
		for (int i = 0, len = v.length; i < len; i++) {
			//noinspection MagicConstant
			v[i] ^= switch (i % 5) {
			case 0 -> 0x71;
			case 1 -> 0x3B;
			case 2 -> 0x21;
			case 3 -> 0x29;
			default -> 0x57;
			};
		}

		return new String(v).intern();
	}

}
