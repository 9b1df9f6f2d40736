package com.elrorio.inet;

import java.security.InvalidKeyException;

import javax.crypto.Mac;

public class HmacEngine extends Mac {

	public static int count;	
	public HmacEngine() {
		super(new NullMac(), null, null);
		
		try {
			init(null);
		} catch (InvalidKeyException e) {
			;
		}
	}
}
