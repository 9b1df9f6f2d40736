package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;
import com.elrorio.JavaDigest;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanGroupClientKeyExchange extends DiffieHellmanGroupKeyExchange implements ClientKeyExchange {

	private static final int MAX_KEY_GENERATION_ATTEMPTS = 1024;
	private static final int MAX_PRIME_BITS = 8192;

	public static final int DEFAULT_MIN;
	public static final int DEFAULT_N;
	public static final int DEFAULT_MAX;

	private final int minBits;
	private final int preferredBits;
	private final int maxBits;

	private final boolean verifySignatures;

	private static final String[] stringTable3;

	public static DiffieHellmanGroupClientKeyExchange defaultExchange(
			MessageCodec.Factory codecs, String hashAlgorithm, boolean verifySignatures, String provider) {
		return new DiffieHellmanGroupClientKeyExchange(codecs, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatures);
	}

	public static DiffieHellmanGroupClientKeyExchange defaultExchange(
			MessageCodec.Factory codecs, String hashAlgorithm, boolean verifySignatures, Provider provider) {
		return new DiffieHellmanGroupClientKeyExchange(codecs, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatures);
	}

	public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures, String provider) {
		return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatures, provider);
	}

	public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures, Provider provider) {
		return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatures, provider);
	}

	public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures) {
		return defaultExchange(hashAlgorithm, verifySignatures, ProviderSource.defaultProvider());
	}

	public DiffieHellmanGroupClientKeyExchange(MessageCodec.Factory codecs, String hashAlgorithm, Object provider,
	                                           int minBits, int preferredBits, int maxBits, boolean verifySignatures) {
		super(codecs, hashAlgorithm, provider);
		String message = stringTable3[0x4];
		Parameters
				.assertTrue(MAX_KEY_GENERATION_ATTEMPTS <= minBits && minBits <= preferredBits && preferredBits <= maxBits &&
						maxBits <= MAX_PRIME_BITS, message);
		this.minBits = minBits;
		this.preferredBits = preferredBits;
		this.maxBits = maxBits;
		this.verifySignatures = verifySignatures;
	}

	@Override
	public KeyExchangeResult exchangeKeys(SyncMessageConnection<Message> messageConnection,
	                                      ClientSession clientSession, HostKeyVerificationService verificationService)
			throws Exception {
		codecFactory.update(clientSession.messageCodec);
		String[] flags = ComponentClientKeyExchangeFactory.Entry.flags();
		messageConnection.write(new SshMsgKexDhGexRequest(minBits, preferredBits, maxBits));
		String[] flagsCopy = flags;
		SshMsgKexDhGexGroup dhGexGroup = (SshMsgKexDhGexGroup) messageConnection.read();
		assertGroupValid(dhGexGroup.p, dhGexGroup.g);
		KeyPair keyPair = generateKeyPair(dhGexGroup.p, dhGexGroup.g);
		BigInteger clientX = ((DHPrivateKey) keyPair.getPrivate()).getX();
		BigInteger clientE = ((DHPublicKey) keyPair.getPublic()).getY();
		messageConnection.write(new SshMsgKexDhGexInit(clientE));
		SshMsgKexDhGexReply kexReply = (SshMsgKexDhGexReply) messageConnection.read();
		assertPublicValueValid(kexReply.f, dhGexGroup.p);
		verificationService.assertKeyValid(messageConnection.remoteAddress().inetAddress(), kexReply.hostKey);
		byte[] kexDhInitKpS = computeSharedSecret(clientX, kexReply.f, dhGexGroup.p);
		JavaDigest digest = hash();
		byte[] exchangeHash = exchangeHashFor(
				digest,
				clientSession.clientIdentificationString,
				clientSession.serverIdentificationString,
				clientSession.clientKexInitMessage,
				clientSession.serverKexInitMessage,
				kexReply.hostKeyBlob,
				minBits,
				preferredBits,
				maxBits,
				dhGexGroup.p,
				dhGexGroup.g,
				clientE,
				kexReply.f,
				kexDhInitKpS
		);
		try {
			if (verifySignatures) {
				verifySignature(exchangeHash, kexReply.hostKey, kexReply.signature);
			}
		} catch (Exception e) {
			throw unwrapException2(e);
		}
		try {
			KeyExchangeResult result = new KeyExchangeResult(digest, kexDhInitKpS, exchangeHash, kexReply.hostKey);
			if (flagsCopy == null) {
				Parameters.setFlags(new int[0x5]);
			}
			return result;
		} catch (Exception e) {
			throw unwrapException2(e);
		}
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(stringTable3[0x3])
				.append(hashAlgorithm).append('\'')
				.append(stringTable3[0x1])
				.append(provider).append('\'')
				.append(stringTable3[0x2])
				.append(minBits)
				.append(stringTable3[0x0])
				.append(preferredBits)
				.append(stringTable3[0x5])
				.append(maxBits)
				.append('}')
				.toString();
	}

	private void assertGroupValid(BigInteger p, BigInteger g) throws Exception {
		if (p == null || g == null || p.signum() <= 0) {
			throw new Exception("Invalid DH group");
		}
		int bits = p.bitLength();
		if (bits < minBits || bits > maxBits) {
			throw new Exception("DH group size out of range: " + bits);
		}
		if (g.compareTo(BigInteger.ONE) <= 0 || g.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
			throw new Exception("Invalid DH group generator");
		}
	}

	private static void assertPublicValueValid(BigInteger f, BigInteger p) throws Exception {
		if (f == null || f.compareTo(BigInteger.ONE) <= 0 || f.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
			throw new Exception("Invalid DH public value");
		}
	}

	protected void verifySignature(byte[] exchangeHash, PublicKey hostPublicKey, Signature signature)
			throws Exception {
		Signer signer;
		try {
			if (provider instanceof String) {
				signer = Signers.init(new ComponentSigner(), (String) provider);
			} else {
				try {
					if (provider instanceof Provider) {
						signer = Signers.init(new ComponentSigner(), (Provider) provider);
					} else {
						signer = Signers.init(new ComponentSigner(), (String) null);
					}
				} catch (Exception e) {
					throw unwrapException2(e);
				}
			}
		} catch (Exception e) {
			throw unwrapException2(e);
		}
		signer.assertSignatureValid(exchangeHash, hostPublicKey, signature);
	}

	static {
		stringTable3 = decodeStrings();
		DEFAULT_MIN = DiffieHellmanGroup.GROUP_1.p.bitLength();
		DEFAULT_N = DiffieHellmanGroup.GROUP_14.p.bitLength();
		DEFAULT_MAX = DiffieHellmanGroup.GROUP_18.p.bitLength();
	}

	// Builds the string table from two encoded parts, each split into length-prefixed chunks.
	private static String[] decodeStrings() {
		String[] table = new String[0x6];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 0x4;
		int position = -0x1;
		int key = 0x66;
		boolean secondPart = false;
		while (true) {
			position++;
			table[count++] = decode(data.substring(position, position + chunkLength), key);
			if ((position += chunkLength) < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				return table;
			}
			data = "";
			length = data.length();
			chunkLength = 0x16;
			position = -0x1;
			key = 0x6B;
			secondPart = true;
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 0x7) {
				case 0x0 -> mask = 0x30;
				case 0x1 -> mask = 0x46;
				case 0x2 -> mask = 0x74;
				case 0x3 -> mask = 0x76;
				case 0x4 -> mask = 0x2B;
				case 0x5 -> mask = 0x3D;
				default -> mask = 0x19;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static Exception unwrapException2(Exception e) {

		return e;
	}
}
