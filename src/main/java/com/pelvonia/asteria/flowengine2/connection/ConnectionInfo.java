/*
 * Gives one shared message formatter that reads connection messages, under the "ASCN" prefix, from
 * a resource bundle.
 */
package com.pelvonia.asteria.flowengine2.connection;

import com.pelvonia.asteria.flowengine2.resource.MessageFormatByResource;

import java.util.ResourceBundle;

public class ConnectionInfo extends MessageFormatByResource implements com.pelvonia.asteria.connection.resource.ConnectionInfo {

	/**
	 * Created when the class loads; if the bundle is missing, getBundle throws and class
	 * initialization fails.
	 */
	private static ConnectionInfo _instance = new ConnectionInfo();

	public static ConnectionInfo getInstance() {
		return _instance;
	}

	protected ConnectionInfo() {
		super("ASCN",	ResourceBundle.getBundle("com.pelvonia.asteria.connection.resource.ConnectionInfoResourceBundle"));
	}
}
