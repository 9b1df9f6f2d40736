package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

@SuppressWarnings("serial")
class ConfigurationException2 extends Exception {
	
	ConfigurationException2() {
		super();
	}

}
