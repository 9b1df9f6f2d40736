package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.ClassFilter;

class CertificateEntry implements ClassFilter {

	private static final Class abstractActionClass = AbstractAction.class;

	public boolean accept(Class type) {
        Class superclass = type.getSuperclass();
		return abstractActionClass.equals(superclass);
	}
}
