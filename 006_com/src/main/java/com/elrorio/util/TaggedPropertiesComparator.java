package com.elrorio.util;

import java.util.Comparator;

public final class TaggedPropertiesComparator implements Comparator<TaggedProperties> {
	public TaggedPropertiesComparator() {}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(TaggedProperties o1, TaggedProperties o2) {
		return "".equals(o1.tag) ? -1 : ("".equals(o2.tag) ? 1 : o1.tag.compareTo(o2.tag));
	}

}
