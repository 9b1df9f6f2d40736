package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionBinder;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgServiceAcceptAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgServiceRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractTransportService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The server transport service.
 */
public class ServerTransportService extends AbstractTransportService implements
		StartProtocolVersionRequest.Handler, SshMsgServiceRequest.Handler {
	// include SshMsgServiceRequest/SshMsgServiceAccept assemblers
	protected final static SshMsgAssembler[] ADDITIONAL_ASSEMBLERS = {
			new SshMsgServiceRequestAssembler(), new SshMsgServiceAcceptAssembler() };
	protected static final String SERVICE_STARTED_KEY = unscrambleToString(toScrambledChars(""));
	private final Map services = new HashMap();

	private static final String[] strings;
	static {
		int i = 0;
		String[] ss = new String[5 + 8 + 2];
		strings = ss;
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
		ss[i++] = unscrambleToString(toScrambledChars(""));
	}

	/**
	 * Creates <code>ServerTransportService</code> that supports
	 * <code>SSH</code> version <code>2.0</code> of the supplied
	 * <code>protocols</code>.
	 * 
	 * @param protocols
	 *            list of supported <code>SSH</code> protocols
	 */
	public ServerTransportService(Class[] protocols) {
		super(protocols);
	}

	/**
	 * Binds <code>service</code> context to a <code>binder</code>.
	 * 
	 * @param service
	 *            context
	 * @param binder
	 *            service binder
	 * @see com.elrorio.inet.ConnectionBinder#bind(ConnectionContext)
	 */
	public void bindService(String service, ConnectionBinder binder) {
		Assert.notNull(service);
		Assert.notNull(binder);

		services.put(service, binder);
	}

	/**
	 * Unbinds <code>service</code>.
	 * 
	 * @param service
	 *            context
	 */
	public void unbindService(String service) {
		services.remove(service);
	}

	/**
	 * Returns binder for requested <code>service</code> context or
	 * <code>null</code>.
	 * 
	 * @param service
	 *            context
	 * @return binder or <code>null</code>
	 */
	public ConnectionBinder getService(String service) {
		return (ConnectionBinder) services.get(service);
	}

	/**
	 * Returns list of available services.
	 * 
	 * @return list of names
	 */
	public String[] getServices() {
		Collection source = services.keySet();
		return (String[]) source.toArray(new String[source.size()]);
	}

	public void handle(StartProtocolVersionRequest event) {
		ConnectionContext session = event.getSession();

		if (supports(session)) {
			initMessageChannel(session);
			bindMessageAssemblers(session);
			bindSessionEvents(session);

			new ItemEvent2(this, session).fireHandlers();

			startKeyExchange(session);

			event.setHandled();
		}
	}

	public void handle(SshMsgServiceRequest message) {
		ConnectionContext session = message.getContext();

		if (session.getAttribute(SERVICE_STARTED_KEY) == null
			&& session.getAttribute(strings[0]) == null) {
			ConnectionBinder service = (ConnectionBinder) services.get(message
					.getServiceNameString());
			if (service != null) {
				new SshMsgServiceAccept(session, message.getServiceNameString())
						.send();
				service.bind(session);

				session.setAttribute(SERVICE_STARTED_KEY, Boolean.TRUE);
			} else {
				// 7: service not available
				disconnect(
						session,
						7,
						strings[2]
				);
			}

			message.setHandled();
		} else {
			// 2: protocol error
			disconnect(session, 2,
					strings[1]
					);

			message.setHandled();
		}
	}

	protected boolean supports(ConnectionContext session) {
		try {
			ProtocolVersion version = SessionOptions.getRemoteVersion(session);
			return 2 == version.getMajor() || (1 == version.getMajor() && 99 == version.getMinor());
		} catch (HandleException ex) {
			return false;
		}
	}

	protected void bindMessageAssemblers(ConnectionContext session) {
		bindMessageAssemblers(session, ASSEMBLERS);
		bindMessageAssemblers(session, ADDITIONAL_ASSEMBLERS); //includes service request/accept assemblers
	}

	@Override
	protected void bindSessionEvents(ConnectionContext session) {
		super.bindSessionEvents(session);
		session.bind(SshMsgServiceRequest.class, this);
	}

	@Override
	protected void computeAlgorithms(ConnectionContext session) {
		SshMsgKexinit serverKexinit = ((SshMsgKexinit) session.getAttribute(strings[11]
				));
		SshMsgKexinit clientKexinit = ((SshMsgKexinit) session.getAttribute(strings[7]
				));

		String algorithm;

		// *** Kex algorithms ***
		algorithm = findCommonAlgorithm(clientKexinit.getKexAlgorithmsList(),
				serverKexinit.getKexAlgorithmsList(), true); //required
		session.setAttribute(strings[12]
				, algorithm);

		// *** Host Key algorithms ***
		algorithm = findCommonAlgorithm(clientKexinit
				.getServerHostKeyAlgorithmsList(), serverKexinit
				.getServerHostKeyAlgorithmsList(), true); //required
		session.setAttribute(strings[13]
				, algorithm);

		// *** Encryption algorithms ***
		algorithm = findCommonAlgorithm(clientKexinit
				.getClientServerEncryptionAlgorithmsList(), serverKexinit
				.getClientServerEncryptionAlgorithmsList(), true); //required
		session.setAttribute(strings[5]
				, algorithm);

		algorithm = findCommonAlgorithm(clientKexinit
				.getServerClientEncryptionAlgorithmsList(), serverKexinit
				.getServerClientEncryptionAlgorithmsList(), true); //required
		session.setAttribute(strings[8]
				, algorithm);

		// *** MAC algorithms ***
		algorithm = findCommonAlgorithm(clientKexinit
				.getClientServerMacAlgorithmsList(), serverKexinit
				.getClientServerMacAlgorithmsList(), true); //required
		session.setAttribute(strings[4]
				, algorithm);

		algorithm = findCommonAlgorithm(clientKexinit
				.getServerClientMacAlgorithmsList(), serverKexinit
				.getServerClientMacAlgorithmsList(), true); //required		
		session.setAttribute(strings[10]
				, algorithm);

		// *** Compression algorithms **
		algorithm = findCommonAlgorithm(clientKexinit
				.getClientServerCompressionAlgorithmsList(), serverKexinit
				.getClientServerCompressionAlgorithmsList(), true); //required
		session.setAttribute(strings[6]
				, algorithm);

		algorithm = findCommonAlgorithm(clientKexinit
				.getServerClientCompressionAlgorithmsList(), serverKexinit
				.getServerClientCompressionAlgorithmsList(), true); //required		
		session.setAttribute(strings[3]
				, algorithm);

		// *** Language algorithms ***
		algorithm = findCommonAlgorithm(
				clientKexinit.getClientServerLanguagesList(), serverKexinit
						.getClientServerLanguagesList(), false); //optional		
		session.setAttribute(strings[9]
				, algorithm);

		algorithm = findCommonAlgorithm(
				clientKexinit.getServerClientLanguagesList(), serverKexinit
						.getServerClientLanguagesList(), false); //optional		
		session.setAttribute(strings[14]
				, algorithm);
	}

	@Override
	protected Cipher createIncomingCipher(ConnectionContext session) {
		String encryption = (String) session
				.getAttribute(strings[5]
				);
		CipherFactory factory = (CipherFactory) ciphers.get(encryption);

		return factory.createDecipher(createKey(session, factory
				.getKeyLength(), 'C'), createKey(session, factory
				.getBlockLength(), 'A'));
	}

	@Override
	protected Cipher createOutgoingCipher(ConnectionContext session) {
		String encryption = (String) session
				.getAttribute(strings[8]);
		CipherFactory factory = (CipherFactory) ciphers.get(encryption);

		return factory.createEncipher(createKey(session, factory
				.getKeyLength(), 'D'), createKey(session, factory
				.getBlockLength(), 'B'));
	}

	@Override
	protected Mac createIncomingMac(ConnectionContext session) {
		String mac = (String) session
				.getAttribute(strings[4]);
		MacFactory factory = (MacFactory) macs.get(mac);

		return factory.create(createKey(session, factory.getKeyLength(), 'E'));
	}

	@Override
	protected Mac createOutgoingMac(ConnectionContext session) {
		String mac = (String) session
				.getAttribute(strings[10]);
		MacFactory factory = (MacFactory) macs.get(mac);

		return factory.create(createKey(session, factory.getKeyLength(), 'F'));
	}

	@Override
	protected Compression createIncomingCompression(ConnectionContext session) {
		String compression = (String) session
				.getAttribute(strings[6]);
		CompressionFactory factory = (CompressionFactory) compressions
				.get(compression);

		return factory.createDecompressor();
	}

	@Override
	protected Compression createOutgoingCompression(ConnectionContext session) {
		String compression = (String) session
				.getAttribute(strings[3]);
		CompressionFactory factory = (CompressionFactory) compressions
				.get(compression);

		return factory.createCompressor();
	}
	private static char[] toScrambledChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'f');
		}

		return chars;
	}

	private static String unscrambleToString(char[] chars) {
		char[] chars2 = chars;

		for (int i = 0, n = chars2.length; i < n; i++) {
			chars2[i] = (char) (chars2[i] ^ (i % 5 == 0 ? '^'
					: i % 5 == 1 ? 'N'
							: i % 5 == 2 ? '*' : i % 5 == 3 ? ']' : 'f'));
		}

		return new String(chars2).intern();
	}

}
