/*
 * Stand-in for the RFC2253NameParser of the IAIK crypto library (iaik.utils), which no registry
 * serves. It hands the parsing on to Bouncy Castle's X500Name.
 */
package iaik.utils;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * Parses the text form of a distinguished name (RFC 2253: the most specific name first).
 */
public class RFC2253NameParser {

	private final String _name;

	public RFC2253NameParser(String name) {
		_name = name;
	}

	/**
	 * The parsed name, its parts in ASN.1 order (the reverse of the text).
	 */
	public Name parse() throws RFC2253NameParserException {
		X500Name x500;
		try {
			x500 = new X500Name(BCStyle.INSTANCE, _name);
		} catch (RuntimeException e) {
			throw new RFC2253NameParserException("Not a valid RFC 2253 name: " + _name, e);
		}
		RDN[] rdns = x500.getRDNs();
		Name name = new Name();
		for (int i = rdns.length - 1; i >= 0; i--) {
			for (AttributeTypeAndValue atv : rdns[i].getTypesAndValues()) {
				String id = atv.getType().getId();
				String shortName = BCStyle.INSTANCE.oidToDisplayName(atv.getType());
				name.addRDN(new ObjectID(id, shortName == null ? id : shortName), valueText(atv.getValue()));
			}
		}
		return name;
	}

	private static String valueText(ASN1Encodable value) {
		return (value instanceof ASN1String) ? ((ASN1String) value).getString() : value.toString();
	}
}
