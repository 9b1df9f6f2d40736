// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.component;

import com.pelvonia.asteria.flowbuilder2.base.BaseObjectMetaData;

import java.util.Properties;

import javax.swing.Icon;

/**
 * The meta data of a kind of component: its texts and its icon.
 */
public class ComponentMetaData extends BaseObjectMetaData {

	public ComponentMetaData(Properties resources, Icon icon) {
		super(resources, icon);
	}
}
