package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Pair;

import java.util.Comparator;
import java.util.Date;

class NameDateComparator implements Comparator<Pair<String, Date>> {
	private NameDateComparator() { }
	
	public int compare(Pair<String, Date> rec1, Pair<String, Date> rec2) {
		int result = (rec1.second != null && rec2.second != null ? rec1.second.compareTo(rec2.second) :
				(rec1.second == null && rec2.second != null ? -1 : (rec1.second != null ? 1 : 0)));
		return (result != 0 ? result : rec1.first.compareTo(rec2.first));
	}
}
