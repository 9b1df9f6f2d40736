package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.net.NetTools;

@ApiMarker
public class SyslogServiceDescriptor extends ServiceDescriptor {

	public static final int DEFAULT_PORT = 514;
	private String host;
	private int port;
	private int facilityCode;
	private String processName;

	private static boolean enabled;

	private static final String[] messages;


	public SyslogServiceDescriptor() {
		this("", DEFAULT_PORT, 1, messages[6]);
	}


	public SyslogServiceDescriptor(String host, int port, int facilityCode, String processName) {
		setHost(host);
		setPort(port);
		setFacilityCode(facilityCode);
		setProcessName(processName);
	}


	public SyslogServiceDescriptor(SyslogServiceDescriptor sd) {
		this(sd.host, sd.port, sd.facilityCode, sd.processName);
	}


	public String getHost() {
		return host;
	}


	public void setHost(String host) {
		Assert.notNull(host);
		this.host = host;
	}


	public int getPort() {
		return port;
	}


	public void setPort(int port) {
		Assert.isValidPort(port);
		this.port = port;
	}


	public int getFacilityCode() {
		return facilityCode;
	}


	public void setFacilityCode(int facilityCode) {
		Assert.inRangeInclusive(facilityCode, (long)0, (long)23, messages[5]);
		this.facilityCode = facilityCode;
	}


	public String getProcessName() {
		return processName;
	}


	public void setProcessName(String processName) {
		Assert.inRangeInclusive(processName.length(), (long)0, (long)32, messages[1]);
		this.processName = processName;
	}


	public Configuration copy() {
		return new SyslogServiceDescriptor(this);
	}


	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SyslogServiceDescriptor that = (SyslogServiceDescriptor)o;

		return NetTools.sameBinding(getHost(), getPort(), that.getHost(), that.getPort())
				&& facilityCode == that.facilityCode
				&& processName.equals(that.processName);
	}


	public int hashCode() {
		int result = host.hashCode();
		result = 31 * result + port;
		result = 31 * result + facilityCode;
		result = 31 * result + processName.hashCode();
		return result;
	}


	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(messages[3]).append(host).append('\'');
		sb.append(messages[2]).append(port);
		sb.append(messages[0]).append(facilityCode);
		sb.append(messages[4]).append(processName).append('\'');
		sb.append('}');
		return sb.toString();
	}

	public static void setEnabled(boolean b){
		enabled = b;
	}

	public static boolean isEnabled(){
		return enabled;
	}

	public static boolean isDisabled(){
		return !isEnabled();
	}

	static {
		// decodes the packed string table: each chunk is prefixed by its length and XOR-ed with a part key and a rotating mask
		String[] strings = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 15;
		setEnabled(false);
		int key = 74;
		boolean lastPart = false;
		int pos = -1;

		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 63;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 82;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();

			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 17;
			key = 110;
			pos = -1;
			lastPart = true;
		}

		messages = strings;
	}
}
