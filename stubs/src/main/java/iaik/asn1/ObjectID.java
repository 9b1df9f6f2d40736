/*
 * Stand-in for the ObjectID class of the IAIK crypto library (iaik.asn1), which no registry
 * serves. Only what the management console's certificate classes call: the name attribute types.
 */
package iaik.asn1;

/**
 * An ASN.1 object identifier with its short name.
 */
public class ObjectID {

	public static final ObjectID country = new ObjectID("2.5.4.6", "C");
	public static final ObjectID stateOrProvince = new ObjectID("2.5.4.8", "ST");
	public static final ObjectID locality = new ObjectID("2.5.4.7", "L");
	public static final ObjectID organization = new ObjectID("2.5.4.10", "O");
	public static final ObjectID organizationalUnit = new ObjectID("2.5.4.11", "OU");
	public static final ObjectID commonName = new ObjectID("2.5.4.3", "CN");

	private final String _id;
	private final String _shortName;

	public ObjectID(String id, String shortName) {
		_id = id;
		_shortName = shortName;
	}

	public ObjectID(String id) {
		this(id, id);
	}

	/**
	 * The dotted identifier, e.g. "2.5.4.3".
	 */
	public String getID() {
		return _id;
	}

	public String getShortName() {
		return _shortName;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ObjectID && ((ObjectID) obj)._id.equals(_id);
	}

	@Override
	public int hashCode() {
		return _id.hashCode();
	}

	@Override
	public String toString() {
		return _shortName;
	}
}
