package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.SelfRegistrationData;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

public interface SelfRegistrationService extends Repository {

    SelfRegistrationData findRegistration(String name, String username) throws FlowGuard;

    SelfRegistrationData saveRegistration(SelfRegistrationData data) throws FlowGuard;

    void deleteRegistration(SelfRegistrationData data) throws FlowGuard;

    void clear() throws FlowGuard;

}
