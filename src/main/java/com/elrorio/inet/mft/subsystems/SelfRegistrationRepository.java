package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.SelfRegistrationData;

/**
 * Interface for persisting SelfRegistrationData
 */
public interface SelfRegistrationRepository {
	//Stores SelfRegistrationData in a persistent medium.
	public void save(SelfRegistrationData data)
		throws RegistrationStoreException;

	//Loads SelfRegistrationData from a persistent medium.
	public SelfRegistrationData load(EncodedCredential key)
		throws RegistrationStoreException;

	//Updates existing SelfRegistrationData in a persistent medium.
	public void update(SelfRegistrationData data)
		throws RegistrationStoreException;
}
