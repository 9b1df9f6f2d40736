package com.elrorio.inet;

import java.util.Comparator;

public class FieldComparator implements Comparator<PacketMessage> {

	public int compare(PacketMessage o1, PacketMessage o2) {
		return o1.retryCount < o2.retryCount ? -1 : (o1.retryCount == o2.retryCount ? 0 : 1);
	}
}
