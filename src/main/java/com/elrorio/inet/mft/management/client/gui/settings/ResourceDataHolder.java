package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.gui.tools.LoadDataAction;

class ResourceDataHolder implements LoadDataAction.DataHolder {

	final KeyStorePanel owner;

	ResourceDataHolder(KeyStorePanel owner) {
		this.owner = owner;
	}

	public void setData(byte[] value) {
		this.owner.setImageData(value);
	}

}
