// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.base;

import javax.swing.Icon;

/**
 * An object placed on a flow (a component, for instance), with its kind's meta data and the
 * connector its input links end at.
 */
public class BaseObject {
	private final String _name;
	private final BaseObjectMetaData _metaData;
	private Connector _defaultInputConnector;

	public BaseObject(String name, BaseObjectMetaData metaData) {
		_name = name;
		_metaData = metaData;
	}

	public String getName() {
		return _name;
	}

	public BaseObjectMetaData getMetaData() {
		return _metaData;
	}

	/** The icon of the object's kind. */
	public Icon getDefaultIcon() {
		return _metaData.getIcon();
	}

	public Connector getDefaultInputConnector() {
		return _defaultInputConnector;
	}

	public void setDefaultInputConnector(Connector connector) {
		connector.setOwnerObject(this);
		_defaultInputConnector = connector;
	}
}
