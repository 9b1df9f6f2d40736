package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DBLogPasswordCipher implements DescriptorTransformer {

	public ServiceDescriptor prepareDescriptor(ServiceDescriptor descriptor) {
		DBLogServiceDescriptor modifiedDescriptor = new DBLogServiceDescriptor((DBLogServiceDescriptor) descriptor);
		String encryptedPassword = CryptoProvider.getCrypter().encrypt(modifiedDescriptor.getPassword());
		modifiedDescriptor.setPassword(encryptedPassword);
		return modifiedDescriptor;
	}

	public ServiceDescriptor restoreDescriptor(ServiceDescriptor descriptor) {
		DBLogServiceDescriptor modifiedDescriptor = new DBLogServiceDescriptor((DBLogServiceDescriptor) descriptor);
		String decryptedPassword = CryptoProvider.getCrypter().decrypt(modifiedDescriptor.getPassword());
		modifiedDescriptor.setPassword(decryptedPassword);
		return modifiedDescriptor;
	}

}
