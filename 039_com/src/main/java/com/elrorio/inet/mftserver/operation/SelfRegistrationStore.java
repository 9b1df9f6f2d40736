package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.util.Storage;
import com.elrorio.util.StorageException;

public interface SelfRegistrationStore extends Storage {

    SelfRegistrationData findRegistration(String mobileNumber, String token) throws StorageException;

    SelfRegistrationData saveRegistration(SelfRegistrationData data) throws StorageException;

    void updateRegistration(SelfRegistrationData data) throws StorageException;

    void clear() throws StorageException;
}
