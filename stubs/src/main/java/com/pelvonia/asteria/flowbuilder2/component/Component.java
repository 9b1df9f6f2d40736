// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.component;

import com.pelvonia.asteria.flowbuilder2.base.BaseObject;
import com.pelvonia.asteria.flowbuilder2.base.ConnectorSet;
import com.pelvonia.gui.property.Property;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A component placed on a flow: its properties, its additional (table-like) properties, its
 * output connector sets and the icon it is drawn with. Views listen for its state changes.
 */
public class Component extends BaseObject {
	/** Height of one output connector on the drawn component. */
	private static final int CONNECTOR_HEIGHT = 12;

	private final Map<String, Property> _properties = new LinkedHashMap<String, Property>();
	private final Map<String, Property> _additionalProperties = new LinkedHashMap<String, Property>();
	private final List<ConnectorSet> _outputConnectorSets = new ArrayList<ConnectorSet>();
	private final List<ChangeListener> _listeners = new ArrayList<ChangeListener>();
	private Icon _icon;
	private Dimension _drawSize = new Dimension();

	public Component(String name, ComponentMetaData metaData) {
		super(name, metaData);
		_icon = metaData.getIcon();
	}

	public Property getProperty(String name) {
		return _properties.get(name);
	}

	public void addProperty(Property prop) {
		_properties.put(prop.getName(), prop);
	}

	public Property getAdditionalProperty(String name) {
		return _additionalProperties.get(name);
	}

	public void addAdditionalProperty(Property prop) {
		_additionalProperties.put(prop.getName(), prop);
	}

	public Icon getIcon() {
		return _icon;
	}

	public void setIcon(Icon icon) {
		_icon = icon;
	}

	public int getOutputConnectorSetCount() {
		return _outputConnectorSets.size();
	}

	public ConnectorSet getOutputConnectorSet(int index) {
		return _outputConnectorSets.get(index);
	}

	public void addOutputConnectorSet(ConnectorSet set) {
		set.getDefaultConnector().setOwnerObject(this);
		_outputConnectorSets.add(set);
	}

	public void removeOutputConnectorSet(ConnectorSet set) {
		_outputConnectorSets.remove(set);
	}

	/** The default connector of the set named by "set.connector" (only default connectors are kept). */
	ComponentOutputConnector findOutputConnector(String name) {
		int dot = name.indexOf('.');
		String setName = (dot < 0) ? name : name.substring(0, dot);
		for (ConnectorSet set : _outputConnectorSets) {
			if (setName.equals(set.getName()) && set.getDefaultConnector() instanceof ComponentOutputConnector) {
				return (ComponentOutputConnector) set.getDefaultConnector();
			}
		}
		return null;
	}

	/**
	 * Works out the size the component is drawn at: the icon's width, and its height or the
	 * height of the output connectors, whichever is more.
	 */
	public void setupDrawInfo() {
		int w = (_icon == null) ? 0 : _icon.getIconWidth();
		int h = (_icon == null) ? 0 : _icon.getIconHeight();
		_drawSize = new Dimension(w, Math.max(h, _outputConnectorSets.size() * CONNECTOR_HEIGHT));
	}

	public Dimension getDrawSize() {
		return new Dimension(_drawSize);
	}

	public void addChangeListener(ChangeListener l) {
		_listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		_listeners.remove(l);
	}

	/** Tells the listeners (the views of the component) that it changed. */
	public void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<ChangeListener>(_listeners)) {
			l.stateChanged(e);
		}
	}
}
