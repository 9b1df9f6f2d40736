package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

public interface TriggerServiceConfigurations extends Repository {

    TriggerServiceConfiguration triggerServiceConfigurationFor(String domainId) throws WrappedException;
    TriggerServiceConfiguration updateTriggerServiceConfiguration(String domainId, TriggerServiceConfiguration configuration) throws WrappedException;
    void removeTriggerServiceConfigurationForFor(String domainId) throws WrappedException;

    RemoteTriggerServiceConfiguration remoteTriggerServiceConfigurationFor(String domainId) throws WrappedException;
    RemoteTriggerServiceConfiguration updateRemoteTriggerServiceConfiguration(String domainId, RemoteTriggerServiceConfiguration configuration) throws WrappedException;
    void removeRemoteTriggerServiceConfigurationForFor(String domainId) throws WrappedException;

}
