package com.elrorio.inet.mft.subsystems.gui.domain;

public interface SelectionListener {

	/**
	 * 
	 * @param authenticationOption - selected authentication option.
	 */
	void onSelected(AuthenticationOption authenticationOption);

}
