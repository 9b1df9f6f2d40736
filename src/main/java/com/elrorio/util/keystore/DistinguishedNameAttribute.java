package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringChecks;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class DistinguishedNameAttribute {

	public final ASN1ObjectIdentifier oid;
	public final String value;

	public static DistinguishedNameAttribute commonName(String value) {
		return new DistinguishedNameAttribute(BCStyle.CN, value);
	}

	public static DistinguishedNameAttribute organizationalUnit(String value) {
		return new DistinguishedNameAttribute(BCStyle.OU, value);
	}

	public static DistinguishedNameAttribute organization(String value) {
		return new DistinguishedNameAttribute(BCStyle.O, value);
	}

	public static DistinguishedNameAttribute locality(String value) {
		return new DistinguishedNameAttribute(BCStyle.L, value);
	}

	public static DistinguishedNameAttribute state(String value) {
		return new DistinguishedNameAttribute(BCStyle.ST, value);
	}

	public static DistinguishedNameAttribute country(String value) {
		return new DistinguishedNameAttribute(BCStyle.C, value);
	}

	public static DistinguishedNameAttribute emailAddress(String value) {
		return new DistinguishedNameAttribute(BCStyle.E, value);
	}

	public static DistinguishedNameAttribute create(String oid, String value) {
		return new DistinguishedNameAttribute(new ASN1ObjectIdentifier(oid), value);
	}

	public DistinguishedNameAttribute(ASN1ObjectIdentifier oid, String value) {
		Parameters.assertNotNull(oid);
		this.oid = oid;
		this.value = value;
	}

	public X500NameBuilder addTo(X500NameBuilder nameBuilder) {
		return StringChecks.isNotEmpty(value) ? nameBuilder.addRDN(oid, value) : nameBuilder;
	}

	@Override
	public String toString() {
		return STRINGS[0] + oid +
			STRINGS[1] + value +
			'\'' +
			'}';
	}

	private static final String[] STRINGS;
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0016';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 79;
						break;
					case 4:
						mask = 28;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 103;
						break;
				}
				chars[j] = (char) (chars[j] ^ (65 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[index++] = new String(chars).intern();

			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		STRINGS = decoded;
	}
}
