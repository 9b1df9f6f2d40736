package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.DataStore;
import com.elrorio.util.Environment2;

public interface DlpIcapConfigurationStore extends DataStore {

    DlpIcapConfiguration getConfiguration(String domain) throws Environment2;

    DlpIcapConfiguration updateConfiguration(String domain, DlpIcapConfiguration config) throws Environment2;

    void removeConfiguration(String domain) throws Environment2;
}
