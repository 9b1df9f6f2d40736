/*
 * Stand-in for the Name class of the IAIK crypto library (iaik.asn1.structures), which no registry
 * serves. Only what the management console's certificate classes call; the text form is made by
 * Bouncy Castle's X500Name.
 */
package iaik.asn1.structures;

import iaik.asn1.ObjectID;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * A distinguished name: its relative distinguished names in ASN.1 order (the most general, such
 * as the country, first).
 */
public class Name implements Principal {

	private final List<ObjectID> _types = new ArrayList<ObjectID>();
	private final List<String> _values = new ArrayList<String>();

	public Name() {
	}

	/**
	 * Appends a relative distinguished name of one attribute.
	 */
	public void addRDN(ObjectID type, String value) {
		_types.add(type);
		_values.add(value);
	}

	/**
	 * The value of the first attribute of this type, or null.
	 */
	public String getRDN(ObjectID type) {
		int i = _types.indexOf(type);
		return (i < 0) ? null : _values.get(i);
	}

	/**
	 * The name as text, e.g. "C=JP,O=Example,CN=host".
	 */
	@Override
	public String getName() {
		return toX500Name().toString();
	}

	/**
	 * The name as Bouncy Castle's X500Name.
	 */
	public X500Name toX500Name() {
		X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
		for (int i = 0; i < _types.size(); i++) {
			builder.addRDN(new ASN1ObjectIdentifier(_types.get(i).getID()), _values.get(i));
		}
		return builder.build();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Name && ((Name) obj)._types.equals(_types) && ((Name) obj)._values.equals(_values);
	}

	@Override
	public int hashCode() {
		return _types.hashCode() * 31 + _values.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
