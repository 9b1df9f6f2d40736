package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetTools;

@SuppressObfuscation
public class SyslogServiceDescriptor extends ServiceDescriptor {

	private String host;
	private int port;
	private int facilityCode;
	private String processName;

	private static final String[] strings = { 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

	/**
	 * Constructs a <code>SyslogServiceDescriptor</code> instance.
	 *
	 */
	public SyslogServiceDescriptor() {
		this("", 514, SyslogFacility.User.code(), strings[1]);
	}

	/**
	 * Constructs a <code>SyslogServiceDescriptor</code> instance.
	 *
	 * @param host host
	 * @param port port
	 * @param facilityCode facility code
	 * @param name process name
	 */
	public SyslogServiceDescriptor(String host, int port, int facilityCode, String name) {
		setHost(host);
		setPort(port);
		setFacilityCode(facilityCode);
		setProcessName(name);
	}

	/**
	 * Returns host for syslog server to write messages to.
	 *
	 * @return host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets host for syslog server to write messages to.
	 *
	 * @param host host
	 */
	public void setHost(String host) {
		Assert.notNull(host);
		this.host = host;
	}

	/**
	 * Returns port on syslog server to write messages to.
	 *
	 * @return port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets port on syslog server to write messages to.
	 *
	 * @param port port
	 */
	public void setPort(int port) {
		Assert.isValidPort(port);
		this.port = port;
	}

	/**
	 * Returns which kind of application that generates the log messages.
	 *
	 * @return facility code
	 */
	public int getFacilityCode() {
		return facilityCode;
	}

	/**
	 * Sets the facility code.
	 *
	 * @param facilityCode facility code 0-23
	 */
	public void setFacilityCode(int facilityCode) {
		Assert.inRangeInclusive(facilityCode, 0L, 23L, strings[0]);
		this.facilityCode = facilityCode;
	}

	/**
	 * Returns process name
	 *
	 * @return process name
	 */
	public String getProcessName() {
		return processName;
	}

	/**
	 * Sets process name. The name of the application that is used to identify the application so
	 * that it can be filtered at the display side. Should be between 0-32 characters.
	 *
	 * @param processName process name (0-32 characters)
	 */
	public void setProcessName(String processName) {
		Assert.inRangeInclusive(processName.length(), 0L, 32L, strings[3]);
		this.processName = processName;
	}

	@Override
	public Configuration copy() {
		SyslogServiceDescriptor copy = new SyslogServiceDescriptor(host, port, facilityCode, processName);
		copy.version = version;
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		SyslogServiceDescriptor descriptor = (SyslogServiceDescriptor) obj;
		return NetTools.sameBinding(getHost(), getPort(), descriptor.getHost(), descriptor.getPort()) &&
		       facilityCode == descriptor.facilityCode && processName.equals(descriptor.processName);
	}

	@Override
	public int hashCode() {
		int result = host.hashCode();
		result = 31 * result + port;
		result = 31 * result + facilityCode;
		result = 31 * result + processName.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return strings[2];
	}

	private static String decodeString(char[] chars) {
		char[] result = chars;
		int len = result.length;
		for(int i=0; i < len; i++) {
			switch(i % 5) {
				case 0: result[i] ^= '+'; break;
				case 1: result[i] ^= '['; break;
				case 2: result[i] ^= '+'; break;
				case 3: result[i] ^= '\u0001'; break;
				default: result[i] ^= 'Y';
			}
		}
		return new String(result).intern();
	}

	private static char[] decodeChars(String s) {
		char[] result = s.toCharArray();
		if (result.length < 2) result[0] ^= 'Y';
		return result;
	}
}
