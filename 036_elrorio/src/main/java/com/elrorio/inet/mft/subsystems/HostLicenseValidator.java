package com.elrorio.inet.mft.subsystems;

import com.elrorio.Record;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.util.Preconditions;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class HostLicenseValidator implements com.elrorio.LicenseValidator {

	private static final String[] z = { decode(""), decode("") };

	// Decodes the masked string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 82;
					break;
				default:
					mask = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void checkServerLicense(Record record) throws com.elrorio.LicenseException {
		com.elrorio.util.Preconditions.checkNotNull(record);
		Preconditions.checkArgument(record instanceof ServerLicense, z[1] + record.getClass());
		
		try {
		
			String sl = ((ServerLicense) record).getHost();
			
			if(sl != null) {
				checkHostReachable(sl);
			}
		} catch (Throwable e) {
			throw com.elrorio.LicenseException.wrap(e);
		}
	}
	
	// Passes only if the licensed host resolves to an address of a local network interface
	private void checkHostReachable(String sl) throws Exception {
		
		List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(sl));
		
		for(Enumeration<NetworkInterface> intFaces = NetworkInterface.getNetworkInterfaces(); intFaces.hasMoreElements();) {
			
			NetworkInterface intFace = intFaces.nextElement();
				
			for(Enumeration<InetAddress> inetAddresses = intFace.getInetAddresses(); inetAddresses.hasMoreElements();) {
				if(addresses.contains(inetAddresses.nextElement())) {
					return;
				}
			}
			
		}
		
		throw new com.elrorio.LicenseException(z[0]);
		
	}
}
