package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.domain.connection.Protocol;

// Maps Protocol constants to switch case indices.
class ProtocolSwitchMap {
	static final int[] caseIndex = new int[Protocol.values().length];
	
	static {
		try {
			caseIndex[Protocol.FTP.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Protocol.FTPS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Protocol.FTPS_IMPLICIT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Protocol.HTTP.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Protocol.HTTPS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Protocol.RAW.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Protocol.RAW_SSL.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Protocol.UDP.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
	}
}
