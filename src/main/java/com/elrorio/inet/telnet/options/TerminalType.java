package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TerminalType.java
 * Title:	      TerminalType
 * Description:   Class to support telnet TerminalType option.
 *                It will transfer TerminalType to telnet server
 *                from telnet client.
 */
public class TerminalType extends TelnetOption {
	/**
	 * Stays null until set through the constructor or setTerminalType(); writeSubnegotiation()
	 * calls getBytes() on it, so a null value makes that call throw NullPointerException.
	 */
	private String terminalType = null;

	/**
	 * Default Constructor.
	 */
	public TerminalType() {
		// 0x18 (24) is the Telnet TERMINAL-TYPE option code that this option registers under.
		optionCode = (byte) 0x18;
	}

	/**
	 * Constructor which accepts terminal type.
	 * @param terminalType the terminal type.
	 */
	public TerminalType(String terminalType) {
		// Chains to the default constructor so the option code is set before the type is stored.
		this();
		this.terminalType = terminalType;
	}

	/**
	 * Not used as no subnegotiation data is expected.
	 * @param in the InputStream connected to a remote host running a Telnet Server.
	 * @throws IOException unexpected IO errors.
	 */
	public void readSubnegotiation(InputStream in) throws IOException {
	}

	/**
	 * Writes the subnegotiation data.
	 * @param out the OutputStream connected to a remote host running a Telnet Server.
	 * @throws IOException unexpected IO errors.
	 */
	public void writeSubnegotiation(OutputStream out) throws IOException {
		/**
		 *  The data part of this capability consists of the ID code, followed by an optional
		 *  set piece of the terminal type, terminated by IAC SE characters.  The
		 *  ID code, which identifies the type of data being sent, can be one
		 *  of the following:
		 *
		 *  0 - Request to return the name of the terminal being used by the
		 *  user (e.g., VT100).
		 *
		 *  1 - Request to return a list of names of all the terminals that
		 *  can be used by the user (e.g., VT100, VT52, H19, etc.).
		 *
		 *  2 - Send the name of terminal being used.  Unlike the request for
		 *  the name, this message indicates to the server that this option
		 *  negotiation is over, and that the client is ready for data.
		 *
		 *  3 - Receipt of the list of available terminal names.
		 *
		 */
		// write Is
		out.write(0);
		// write terminal type
		out.write(terminalType.getBytes());
	}

	/**
	 * Returns the terminal type.
	 * @return the terminal type.
	 */
	public String getTerminalType() {
		// The value is returned as stored and may be null.
		return terminalType;
	}

	/**
	 * Set the terminal type.
	 * @param terminalType the terminal type.
	 */
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}
}
