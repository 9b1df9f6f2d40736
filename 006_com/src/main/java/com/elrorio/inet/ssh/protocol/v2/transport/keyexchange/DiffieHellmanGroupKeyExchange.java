package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.Digest;
import com.elrorio.JavaDigest;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanGroupKeyExchange {

	protected static final String KEY_ALGORITHM;
	protected static final int MAX_KEY_GENERATION_ATTEMPTS = 0x3E8;

	protected final MessageCodec.Factory codecFactory;
	protected final String hashAlgorithm;
	protected final Object provider;

	private static final String[] stringTable;

	public DiffieHellmanGroupKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider) {
		Parameters.assertNotNull(codecFactory);
		this.codecFactory = codecFactory;
		Parameters.assertNotNull(hashAlgorithm);
		this.hashAlgorithm = hashAlgorithm;
		this.provider = provider;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(stringTable[0x2])
				.append(hashAlgorithm)
				.append('\'')
				.append(stringTable[0x1])
				.append(provider)
				.append('\'')
				.append('}')
				.toString();
	}

	protected KeyPair generateKeyPair(BigInteger dhP, BigInteger dhG) throws Exception {
		String[] flags = ComponentClientKeyExchangeFactory.Entry.flags();
		KeyPairGenerator generator;
		try {
			if (provider instanceof String) {
				generator = KeyPairGenerator.getInstance(stringTable[0x4], (String) provider);
			} else {
				try {
					if (provider instanceof Provider) {
						generator = KeyPairGenerator.getInstance(stringTable[0x0], (Provider) provider);
					} else {
						generator = KeyPairGenerator.getInstance(stringTable[0x0]);
					}
				} catch (Exception e) {
					throw unwrapException(e);
				}
			}
		} catch (Exception e) {
			throw unwrapException(e);
		}
		generator.initialize(new DHParameterSpec(dhP, dhG));
		int attempts = 0;
		while (attempts < MAX_KEY_GENERATION_ATTEMPTS) {
			KeyPair keyPair = generator.genKeyPair();
			try {
				if (keyPairValid(keyPair, dhP)) {
					return keyPair;
				}
			} catch (Exception e) {
				throw unwrapException(e);
			}
			attempts++;
			if (flags == null) {
				break;
			}
		}
		throw new Exception(stringTable[0x3]);
	}

	protected boolean keyPairValid(KeyPair keyPair, BigInteger dhP) {
		BigInteger y = ((DHPublicKey) keyPair.getPublic()).getY();
		return y.compareTo(BigInteger.ONE) > 0 && y.compareTo(dhP.subtract(BigInteger.ONE)) < 0;
	}

	protected JavaDigest hash() throws Exception {
		try {
			if (provider instanceof String) {
				return JavaDigest.forAlgorithm(hashAlgorithm, (String) provider);
			} else {
				try {
					if (provider instanceof Provider) {
						return JavaDigest.forAlgorithmProvider(hashAlgorithm, (Provider) provider);
					} else {
						return JavaDigest.forAlgorithm(hashAlgorithm, (String) null);
					}
				} catch (Exception e) {
					throw unwrapException(e);
				}
			}
		} catch (Exception e) {
			throw unwrapException(e);
		}
	}

	protected byte[] computeSharedSecret(BigInteger x, BigInteger theirE, BigInteger p) throws Exception {
		BigInteger k = theirE.modPow(x, p);
		ByteArrayOutputStream kOut = new ByteArrayOutputStream();
		MpintCodec.writeValue(k, kOut);
		return kOut.toByteArray();
	}


	protected byte[] exchangeHashFor(Digest digest,
									 IdentificationString ourId, IdentificationString theirId,
									 SshMsgKexInit ourKexInit, SshMsgKexInit theirKexInit, byte[] hostKeyBlob,
									 Integer min, Integer n, Integer max, BigInteger p,
									 BigInteger g, BigInteger e, BigInteger f, byte[] kexDhInitKpS)
			throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			StringCodec.writeValue(ourId.rawData, buffer);
			StringCodec.writeValue(theirId.rawData, buffer);
			StringCodec.writeValue(ourKexInit.rawData, buffer);
			StringCodec.writeValue(theirKexInit.rawData, buffer);
			StringCodec.writeValue(hostKeyBlob, buffer);
			if (min != null) {
				Uint32Codec.writeValue(min.intValue(), buffer);
			}
		} catch (Exception e32) {
			throw unwrapException(e32);
		}
		try {
			Uint32Codec.writeValue(n.intValue(), buffer);
			if (max != null) {
				Uint32Codec.writeValue(max.intValue(), buffer);
			}
		} catch (Exception e3) {
			throw unwrapException(e3);
		}
		MpintCodec.writeValue(p, buffer);
		MpintCodec.writeValue(g, buffer);
		MpintCodec.writeValue(e, buffer);
		MpintCodec.writeValue(f, buffer);
		buffer.write(kexDhInitKpS);
		return digest.copy().update(buffer.buffer(), 0x0, buffer.position()).digest();
	}

	protected byte[] hostKeyBlobFor(PublicKey hostPublicKey) throws Exception {
		ByteArrayOutputStream hostKeyBlob = new ByteArrayOutputStream();
		DataCodec codec;
		try {
			if (provider instanceof String) {
				codec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) provider);
			} else {
				try {
					if (provider instanceof Provider) {
						codec = PublicKeyCodecs.init(new PublicKeyCodec(), (Provider) provider);
					} else {
						codec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) null);
					}
				} catch (Exception e) {
					throw unwrapException(e);
				}
			}
		} catch (Exception e) {
			throw unwrapException(e);
		}
		codec.write(hostPublicKey, hostKeyBlob);
		return hostKeyBlob.toByteArray();
	}


	static {
		stringTable = decodeStrings();
		KEY_ALGORITHM = stringTable[0x0];
	}

	// Builds the string table from two encoded parts, each split into length-prefixed chunks.
	private static String[] decodeStrings() {
		String[] table = new String[0x5];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 0x2;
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
			chunkLength = 0x23;
			position = -0x1;
			key = 0xD;
			secondPart = true;
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 0x7) {
				case 0x0 -> mask = 0xD;
				case 0x1 -> mask = 0x6D;
				case 0x2 -> mask = 0x7A;
				case 0x3 -> mask = 0x5F;
				case 0x4 -> mask = 0x6C;
				case 0x5 -> mask = 0x35;
				default -> mask = 0x55;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static Exception unwrapException(Exception e) {

		return e;
	}
}
