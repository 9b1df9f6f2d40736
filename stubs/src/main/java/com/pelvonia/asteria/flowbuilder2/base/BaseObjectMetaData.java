// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.base;

import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.Icon;

/**
 * What the flow builder knows of a kind of object: its texts (resources by key) and its icon.
 */
public class BaseObjectMetaData {
	private final Properties _resources;
	private final Icon _icon;

	public BaseObjectMetaData(Properties resources, Icon icon) {
		_resources = resources;
		_icon = icon;
	}

	/** The text of the key; the key itself when there is none. */
	public String getResource(String key) {
		return _resources.getProperty(key, key);
	}

	/** The text of the key with {0} replaced by the argument. */
	public String getResource(String key, String arg) {
		return MessageFormat.format(getResource(key), arg);
	}

	public Icon getIcon() {
		return _icon;
	}
}
