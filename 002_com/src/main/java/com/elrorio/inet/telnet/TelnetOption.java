package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents a general telnet option. For performing option
 * subnegotiation, subclasses must override the writeSubnegotiation and
 * readSubnegotiation methods.
 *
 */
public class TelnetOption implements Cloneable {
	
	/**
	 * -1 remains when the protected constructor is used; getOptionName then throws until a
	 * subclass sets a code.
	 */
	protected int optionCode = -1;
	
	private static String[] OPTION_MAP; 
	
	protected TelnetOption() { }

	/**
	 * Create an TelnetOption object with the option code <code>optionCode</code>
	 * 
	 * @param optionCode The option code.
	 */
	public TelnetOption(int optionCode) {
		// Stored as given; when sent, only the low byte is kept, so 256 goes out as 0.
		this.optionCode = optionCode;	
	}
	
	public int getOptionCode() { return optionCode; }
	
	/**
	 * When option subnegotiation is performed, this method is called to write the subnegotiation
	 * data to the stream <code>out</code>.
	 * 
	 * <p><b>Note:</b> The subnegotiation data written should not contain the <em>IAC_SE</em> sequence to 
	 * indicate the end of subnegotiation, since this is written for you.
	 * 
	 * @param out The <code>OutputStream</code> to write to.
	 * @throws java.io.IOException Thrown if trouble occurs writing the stream.
	 */
	public void writeSubnegotiation(OutputStream out) throws IOException {}
	
	/**
	 * When option subnegotiation is performed, this method is called to read the incoming subnegotiation
	 * data from the stream <code>in</code>.
	 * 
	 * <p><b>Note:</b> The subnegotiation data read should not contain the <em>IAC_SE</em> sequence to 
	 * indicate the end of subnegotiation, since this is consumed for you.
	 * 
	 * @param in The <code>InputStream</code> to read from.
	 * @throws java.io.IOException Thrown if trouble occurs reading the stream.
	 */
	public void readSubnegotiation(InputStream in) throws IOException {}	
	
	/**
	 * This method returns the name of the telnet option associated with the option code of
	 * this object. If no name is associated with this option code (or it is unknown), then
	 * <code>null</code> is returned.
	 * 
	 * @return The name of the telnet option or <code>null</code>.
	 */
	public String getOptionName() { return OPTION_MAP[optionCode]; }
	
	static {
		// The array covers the full 0..255 option byte range; codes without an entry map to null.
		OPTION_MAP = null;
		OPTION_MAP = new String[256];		
		OPTION_MAP[0] = new String("BINARY");
		OPTION_MAP[1] = new String("ECHO");
		OPTION_MAP[3] = new String("SUPPRESS_GO_AHEAD");
		OPTION_MAP[5] = new String("STATUS");
		OPTION_MAP[6] = new String("TIMING_MARK");
		OPTION_MAP[7] = new String("RCTE");
		OPTION_MAP[17] = new String("EXTEND_ASCII");
		OPTION_MAP[18] = new String("LOGOUT");
		OPTION_MAP[19] = new String("BM[BYTE_MACRO]");
		OPTION_MAP[21] = new String("SUPDUP");
		OPTION_MAP[22] = new String("SUPDUP_OUTPUT");
		OPTION_MAP[23] = new String("SEND_LOCATION");
		OPTION_MAP[24] = new String("TERMINAL_TYPE");
		OPTION_MAP[25] = new String("END_OF_RECORD");
		OPTION_MAP[26] = new String("TUID");
		OPTION_MAP[27] = new String("OUTMARK");
		OPTION_MAP[28] = new String("TTYLOC");
		OPTION_MAP[29] = new String("3270_REGIME");
		OPTION_MAP[30] = new String("X.3_PAD");
		OPTION_MAP[31] = new String("NAWS");
		OPTION_MAP[32] = new String("TERMINAL_SPEED");
		OPTION_MAP[33] = new String("TOGGLE_FLOW_CONTROL");
		OPTION_MAP[34] = new String("LINEMODE");
		OPTION_MAP[35] = new String("X_DISPLAY_LOCATION");
		OPTION_MAP[36] = new String("ENVIRON");
		OPTION_MAP[37] = new String("AUTHENTICATION");
		OPTION_MAP[39] = new String("NEW_ENVIRON");
	}
	
}
