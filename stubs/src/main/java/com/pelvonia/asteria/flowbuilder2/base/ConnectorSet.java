// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.base;

/**
 * A named set of connectors of a component (an output state, such as a branch), reached through
 * its default connector. Connectors are named "set.connector", so "default.default" is the
 * default connector of the default set.
 */
public class ConnectorSet {
	/** The name of the default set. */
	public static final String STATE_DEFAULT = "default";

	private final Connector _defaultConnector;
	private final int _kind;
	private final String _name;
	private final boolean _fixed;

	/**
	 * @param defaultConnector the set's default connector
	 * @param kind the kind of set, as the host numbers them
	 * @param name the set's name
	 * @param fixed whether the set belongs to the component's definition (and stays), rather than
	 *        being added by its settings
	 */
	public ConnectorSet(Connector defaultConnector, int kind, String name, boolean fixed) {
		_defaultConnector = defaultConnector;
		_kind = kind;
		_name = name;
		_fixed = fixed;
	}

	public Connector getDefaultConnector() {
		return _defaultConnector;
	}

	public int getKind() {
		return _kind;
	}

	public String getName() {
		return _name;
	}

	public boolean isFixed() {
		return _fixed;
	}
}
