package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.PortRange;

import java.util.Arrays;

@Internal
public class FtpData {

	private boolean ignoreServerPassiveIp;
	private long commandConnectionTimeoutMillis;
	private PassiveTransferConfiguration passiveTransferConfiguration;
	private long dataConnectionTimeoutMillis;
	private Integer dataSocketBufferSizeBytes;
	private int dataTransferBufferSizeBytes;
	private boolean blockPasvAttack;
	private boolean blockBounceAttack;
	private boolean shutdownServerSsl;
	private boolean shutdownClientSsl;
	private String[] cipherSuites;
	private static final String[] STRINGS;

	// Decodes the packed string table used by toString
	static {
		String[] strings = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		setKey("");
		int segmentLength = 15;
		int position = -1;
		int xorKey = 42;
		boolean lastPart = false;
		while (true) {
			position++;
			strings[count++] = decode(packed.substring(position, position + segmentLength), xorKey);
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = 31;
			position = -1;
			xorKey = 100;
			lastPart = true;
		}
		STRINGS = strings;
	}

	private static String decode(String segment, int xorKey) {
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ (xorKey ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	public FtpData(boolean ignoreServerPassiveIp, long commandConnectionTimeoutMillis, 
			PassiveTransferConfiguration passiveTransferConfiguration, long dataConnectionTimeoutMillis, 
			Integer dataSocketBufferSizeBytes, int dataTransferBufferSizeBytes, boolean blockPasvAttack, 
			boolean blockBounceAttack, boolean shutdownServerSsl, boolean shutdownClientSsl, String[] cipherSuites) {
		this.ignoreServerPassiveIp = ignoreServerPassiveIp;
		this.commandConnectionTimeoutMillis = commandConnectionTimeoutMillis;
		this.dataConnectionTimeoutMillis = dataConnectionTimeoutMillis;
		this.passiveTransferConfiguration = passiveTransferConfiguration;
		this.dataSocketBufferSizeBytes = dataSocketBufferSizeBytes;
		this.dataTransferBufferSizeBytes = dataTransferBufferSizeBytes;
		this.blockPasvAttack = blockPasvAttack;
		this.blockBounceAttack = blockBounceAttack;
		this.shutdownServerSsl = shutdownServerSsl;
		this.shutdownClientSsl = shutdownClientSsl;
		this.cipherSuites = cipherSuites;
		if (Preconditions.getKeyBytes() != null) {
			setKey("");
		}
	}
	
	public FtpData(FtpData that) {
		this(
			that.ignoreServerPassiveIp, 
			that.commandConnectionTimeoutMillis, 
			(that.passiveTransferConfiguration != null) 
				? new PassiveTransferConfiguration(that.passiveTransferConfiguration)
				: null,
			that.dataConnectionTimeoutMillis, 
			that.dataSocketBufferSizeBytes, 
			that.dataTransferBufferSizeBytes, 
			that.blockPasvAttack, 
			that.blockBounceAttack, 
			that.shutdownServerSsl, 
			that.shutdownClientSsl, 
			that.cipherSuites
		);
	}

	public FtpData() {
		dataTransferBufferSizeBytes = 64*1024;
	}
	
	public boolean isIgnoreServerPassiveIp() {
		return ignoreServerPassiveIp;
	}

	public void setIgnoreServerPassiveIp(boolean ignoreServerPassiveIp) {
		this.ignoreServerPassiveIp = ignoreServerPassiveIp;
	}

	public long getCommandConnectionTimeoutMillis() {
		return commandConnectionTimeoutMillis;
	}

	public void setCommandConnectionTimeoutMillis(long commandConnectionTimeoutMillis) {
		this.commandConnectionTimeoutMillis = commandConnectionTimeoutMillis;
	}

	public long getDataConnectionTimeoutMillis() {
		return dataConnectionTimeoutMillis;
	}

	public void setDataConnectionTimeoutMillis(long dataConnectionTimeoutMillis) {
		this.dataConnectionTimeoutMillis = dataConnectionTimeoutMillis;
	}

	public PassiveTransferConfiguration getPassiveTransferConfiguration() {
		return passiveTransferConfiguration;
	}

	public void setPassiveTransferConfiguration(PassiveTransferConfiguration passiveTransferConfiguration) {
		this.passiveTransferConfiguration = passiveTransferConfiguration;
	}

	public Integer getDataSocketBufferSizeBytes() {
		return dataSocketBufferSizeBytes;
	}

	public void setDataSocketBufferSizeBytes(Integer dataSocketBufferSizeBytes) {
		this.dataSocketBufferSizeBytes = dataSocketBufferSizeBytes;
	}

	public int getDataTransferBufferSizeBytes() {
		return dataTransferBufferSizeBytes;
	}

	public void setDataTransferBufferSizeBytes(int dataTransferBufferSizeBytes) {
		this.dataTransferBufferSizeBytes = dataTransferBufferSizeBytes;
	}

	public boolean isBlockPasvAttack() {
		return blockPasvAttack;
	}

	public void setBlockPasvAttack(boolean blockPasvAttack) {
		this.blockPasvAttack = blockPasvAttack;
	}

	public boolean isBlockBounceAttack() {
		return blockBounceAttack;
	}

	public void setBlockBounceAttack(boolean blockBounceAttack) {
		this.blockBounceAttack = blockBounceAttack;
	}

	public boolean isShutdownServerSsl() {
		return shutdownServerSsl;
	}

	public void setShutdownServerSsl(boolean shutdownServerSsl) {
		this.shutdownServerSsl = shutdownServerSsl;
	}

	public boolean isShutdownClientSsl() {
		return shutdownClientSsl;
	}

	public void setShutdownClientSsl(boolean shutdownClientSsl) {
		this.shutdownClientSsl = shutdownClientSsl;
	}

	public String[] getCipherSuites() {
		return cipherSuites;
	}

	public void setCipherSuites(String[] cipherSuites) {
		this.cipherSuites = cipherSuites;
	}

	public PortRange portRange() {
		return passiveTransferConfiguration.portRange();
	}

	@Override
	public String toString() {
		String marker = getKey();
        String result = STRINGS[9] + ignoreServerPassiveIp + STRINGS[2] + commandConnectionTimeoutMillis + STRINGS[3] + passiveTransferConfiguration + STRINGS[8] + dataConnectionTimeoutMillis + STRINGS[5] + dataSocketBufferSizeBytes + STRINGS[6] + dataTransferBufferSizeBytes + STRINGS[10] + blockPasvAttack + STRINGS[7] + blockBounceAttack + STRINGS[1] + shutdownServerSsl + STRINGS[4] + shutdownClientSsl + STRINGS[0] + Arrays.toString(cipherSuites) + '}';
		if (marker == null) {
			Preconditions.setKeyBytes(new int[3]);
		}
		return result;
	}

    private static String key;

    public static void setKey(String key) {
        FtpData.key = key;
    }

    public static String getKey() {
        return FtpData.key;
    }
}
