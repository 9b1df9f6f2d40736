package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class SqlDomainLogServiceDescriptor extends LogServiceDescriptor {
	private static boolean checked;
	private Long recordExpirationPeriodMillis;

	private static final String TO_STRING_PREFIX;

	public SqlDomainLogServiceDescriptor(Long recordExpirationPeriodMillis) {
		super();
		this.recordExpirationPeriodMillis = recordExpirationPeriodMillis;
	}

	public SqlDomainLogServiceDescriptor() {
	}

	public SqlDomainLogServiceDescriptor(SqlDomainLogServiceDescriptor other) {
		this(other.recordExpirationPeriodMillis);
	}

	public Long getRecordExpirationPeriodMillis() {
		return recordExpirationPeriodMillis;
	}

	public void setRecordExpirationPeriodMillis(Long recordExpirationPeriodMillis) {
		this.recordExpirationPeriodMillis = recordExpirationPeriodMillis;
	}

	@Override
	public Configuration copy() {
		return new SqlDomainLogServiceDescriptor(this);
	}

	@Override
	public String toString() {
		return TO_STRING_PREFIX + recordExpirationPeriodMillis + '}';
	}

	public static void setChecked(boolean arg) {
		checked = arg;
	}

	public static boolean isChecked() {
		return checked;
	}

	public static boolean isUnchecked() {
		return !isChecked();
	}

	static {
		setChecked(true);
		// Decodes the toString prefix with key 31
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 100;
					break;
			}
			chars[index] = (char) (chars[index] ^ (31 ^ mask));
			index++;
		} while (index < chars.length);

		TO_STRING_PREFIX = new String(chars).intern();
	}
}
