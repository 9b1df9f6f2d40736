package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptorSet;
import com.elrorio.inet.mft.FtpServiceDescriptorSet;
import com.elrorio.inet.mft.SftpServiceDescriptorSet;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.util.Component;
import com.elrorio.util.ConfigException;

public interface ServiceConfigurations extends Component {

    WebConfiguration getWebConfiguration() throws ConfigException;

    WebConfiguration setWebConfiguration(WebConfiguration config) throws ConfigException;

    AS2ServiceConfiguration getAS2ServiceConfiguration() throws ConfigException;

    AS2ServiceConfiguration setAS2ServiceConfiguration(AS2ServiceConfiguration config) throws ConfigException;

    AftpServiceConfiguration getAftpServiceConfiguration() throws ConfigException;

    AftpServiceConfiguration setAftpServiceConfiguration(AftpServiceConfiguration config) throws ConfigException;

    AftpServiceDescriptorSet getAftpServiceDescriptorSet() throws ConfigException;

    AftpServiceDescriptorSet setAftpServiceDescriptorSet(AftpServiceDescriptorSet set) throws ConfigException;

    FtpConfiguration getFtpConfiguration() throws ConfigException;

    FtpConfiguration setFtpConfiguration(FtpConfiguration config) throws ConfigException;

    FtpServiceDescriptorSet getFtpServiceDescriptorSet() throws ConfigException;

    FtpServiceDescriptorSet setFtpServiceDescriptorSet(FtpServiceDescriptorSet set) throws ConfigException;

    SftpConfiguration getSftpConfiguration() throws ConfigException;

    SftpConfiguration setSftpConfiguration(SftpConfiguration config) throws ConfigException;

    SftpServiceDescriptorSet getSftpServiceDescriptorSet() throws ConfigException;

    SftpServiceDescriptorSet setSftpServiceDescriptorSet(SftpServiceDescriptorSet set) throws ConfigException;

}
