package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.SelfRegistrationData;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.ResourceStore;

public interface SelfRegistrationService extends ResourceStore {

    SelfRegistrationData findRegistration(String name, String username) throws FlowGuard;

    SelfRegistrationData saveRegistration(SelfRegistrationData data) throws FlowGuard;

    void deleteRegistration(SelfRegistrationData data) throws FlowGuard;

    void clear() throws FlowGuard;

}
