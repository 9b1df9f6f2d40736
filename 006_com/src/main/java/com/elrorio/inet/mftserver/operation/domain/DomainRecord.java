package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class DomainRecord extends Configuration {

	private String name;
	private String description;
	private Integer maxUsers;
	private Integer maxTradingPartners;
	private boolean autoStartRequired;
	private boolean fipsModeRequired;
	private static final String[] STRINGS;

	static {
		// unpacks the encoded string table used by toString(), stored in two parts
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 15;
		int offset = -1;
		int mask = 15;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (mask ^ maskAt(index)));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 20;
			offset = -1;
			mask = 68;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	private static int maskAt(int index) {
		switch (index % 7) {
			case 0:
				return 69;
			case 1:
				return 77;
			case 2:
				return 103;
			case 3:
				return 79;
			case 4:
				return 55;
			case 5:
				return 126;
			default:
				return 126;
		}
	}

	public DomainRecord(String name, String description, boolean autoStartRequired, boolean fipsModeRequired,
            Integer maxUsers, Integer maxTradingPartners, int version) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(description);
		this.description = description;
		this.maxUsers = maxUsers;
		this.maxTradingPartners = maxTradingPartners;
		this.autoStartRequired = autoStartRequired;
		this.fipsModeRequired = fipsModeRequired;
		this.version = version;
	}

	public DomainRecord(DomainRecord record) {
		this(record.name, record.description, record.autoStartRequired, record.fipsModeRequired, record.maxUsers,
				record.maxTradingPartners, record.version);
	}
	
	public DomainRecord() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		Parameters.assertNotNull(name);
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		Parameters.assertNotNull(description);
		this.description = description;
	}

    public Integer getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(Integer maxUsers) {
        this.maxUsers = maxUsers;
    }

    public Integer getMaxTradingPartners() {
        return maxTradingPartners;
    }

    public void setMaxTradingPartners(Integer maxTradingPartners) {
        this.maxTradingPartners = maxTradingPartners;
    }

	public boolean isAutoStartRequired() {
		return autoStartRequired;
	}

	public void setAutoStartRequired(boolean autoStartRequired) {
		this.autoStartRequired = autoStartRequired;
	}

	public boolean isFipsModeRequired() {
		return fipsModeRequired;
	}

	public void setFipsModeRequired(boolean fipsModeRequired) {
		this.fipsModeRequired = fipsModeRequired;
	}

	@Override
	public Configuration copy() {
		return new DomainRecord(this);
	}

	@Override
	public String toString() {
        DomainLimitsData.getKey();

		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(STRINGS[4]);
		messageBuilder.append(name).append('\'');
		messageBuilder.append(STRINGS[0]);
		messageBuilder.append(description).append('\'');
		messageBuilder.append(STRINGS[2]).append(maxUsers);
		messageBuilder.append(STRINGS[5]).append(maxTradingPartners);
		messageBuilder.append(STRINGS[1]);
		messageBuilder.append(autoStartRequired);
		messageBuilder.append(STRINGS[3]);
		messageBuilder.append(fipsModeRequired);
		messageBuilder.append('}');
		String rawResult = messageBuilder.toString();
		if (Parameters.getKey() != null) {
            int[] kcLimits = new int[4];
            DomainLimitsData.setKey(kcLimits);
		}
        return rawResult;
	}
}
