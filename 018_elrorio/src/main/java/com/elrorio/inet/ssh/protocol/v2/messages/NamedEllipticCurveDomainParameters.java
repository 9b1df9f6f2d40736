package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.CollectionUtils;
import com.elrorio.Pair;

import java.security.Key;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Enumeration;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jce.spec.ECParameterSpec;

public class NamedEllipticCurveDomainParameters {

	private static final Map<String, String> curveNamesByOid;

	/**
	 * Returns the OID associated with the supplied curve identifier if one
	 * exists; otherwise the identifier is returned unchanged.
	 *
	 * @param identifier
	 *            elliptic curve identifier
	 *
	 * @return matching oid, if one exists, and the supplied identifier
	 *         otherwise
	 */
	public static String oidFor(String identifier) {
		for (Map.Entry<String, String> entry : curveNamesByOid.entrySet()) {
			if (entry.getValue().equals(identifier))
				return entry.getKey();
		}
		return identifier;
	}

	public static String identifierFor(Key key) {
		if (key instanceof ECPublicKey) {
			ECPublicKey ecPublicKey = (ECPublicKey) key;
			String oid = oidOf(EC5Util.convertSpec(ecPublicKey.getParams()));
			return curveNamesByOid.getOrDefault(oid, oid);
		}
		if (key instanceof org.bouncycastle.jce.interfaces.ECPublicKey) {
			org.bouncycastle.jce.interfaces.ECPublicKey ecPublicKey = (org.bouncycastle.jce.interfaces.ECPublicKey) key;
			String oid = oidOf(ecPublicKey.getParameters());
			return curveNamesByOid.getOrDefault(oid, oid);
		}
		if (key instanceof ECPrivateKey) {
			ECPrivateKey ecPrivateKey = (ECPrivateKey) key;
			String oid = oidOf(EC5Util.convertSpec(ecPrivateKey.getParams()));
			return curveNamesByOid.getOrDefault(oid, oid);
		}

		if (key instanceof org.bouncycastle.jce.interfaces.ECPrivateKey) {
			org.bouncycastle.jce.interfaces.ECPrivateKey ecPrivateKey = (org.bouncycastle.jce.interfaces.ECPrivateKey) key;
			String oid = oidOf(ecPrivateKey.getParameters());
			return curveNamesByOid.getOrDefault(oid, oid);
		}
		throw new IllegalArgumentException(String.format(messages[7], key.getClass()));
	}

	public static X9ECParameters parametersFor(String identifier) {
		int continuationFlag = SshMsgChannelRequest.continuationFlag();
		for (Map.Entry<String, String> entry : curveNamesByOid.entrySet()) {
			if (entry.getValue().equals(identifier))
				return ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(entry.getKey()));
			if (continuationFlag == 0)
				break;
		}

		X9ECParameters parameters = ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(identifier));
		if (parameters == null)
			parameters = ECNamedCurveTable.getByName(identifier);
		return parameters;
	}

	private static String oidOf(ECParameterSpec ecParameterSpec) {
		int breakFlag = SshMsgChannelRequest.breakFlag();
		for (final Enumeration<?> names = ECNamedCurveTable.getNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			X9ECParameters curveParameters = ECNamedCurveTable.getByName(name);
			if (curveParameters.getN().equals(ecParameterSpec.getN()) &&
					curveParameters.getH().equals(ecParameterSpec.getH()) &&
					curveParameters.getCurve().equals(ecParameterSpec.getCurve()) &&
					curveParameters.getG().equals(ecParameterSpec.getG())) {
				return ECNamedCurveTable.getOID(name).toString();
			}
			if (breakFlag != 0)
				break;
		}
		throw new IllegalArgumentException(String.format(messages[3], ecParameterSpec));
	}

	private NamedEllipticCurveDomainParameters() {
	}

	private static final String[] messages;

	static {
		String encoded = "";
		String[] decoded = new String[8];
		int index = 0;
		int length = encoded.length();
		char key = 12;
		int offset = -1;
		int keyCode = 94;
		boolean lastPart = false;
		while (true) {
			offset++;
			String fragment = encoded.substring(offset, offset + key);
			decoded[index++] = decode(keyCode, toXorChars(fragment));
			if ((offset += key) < length) {
				key = encoded.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			// the remaining strings are stored in a second block with its own key
			encoded = "";
			length = encoded.length();
			key = '\b';
			offset = -1;
			keyCode = 49;
			lastPart = true;
		}
		messages = decoded;
		Pair[] pairs = new Pair[3];
		pairs[0] = Pair.of(messages[4], messages[2]);
		pairs[1] = Pair.of(messages[0], messages[5]);
		pairs[2] = Pair.of(messages[1], messages[6]);
		curveNamesByOid = CollectionUtils.entriesToMap(pairs);
	}

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if(chars.length<2) chars[0]^=0x5A;
		return chars;
	}

	private static String decode(final int keyCode, final char[] chars) {
		final int length = chars.length;
		char[] result = chars;
		int key = keyCode;
		for(int n=0; n<length; n++) {
			final char[] target = result;
			final int mask = key;
			final int position = n;
			target[position] ^= mask ^ (n % 7 == 0 ? 0x4 : (n % 7 == 1 ? 0x7c : (n % 7 == 2 ? 0x13 : (n % 7 == 3 ? 0x14 : (n % 7 == 4 ? 0x30 : (n % 7 == 5 ? 0x43 : 0x5A))))));
		}
		return new String(result).intern();
	}
}
