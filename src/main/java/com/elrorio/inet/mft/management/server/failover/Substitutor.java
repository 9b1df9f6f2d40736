/*
 * Replaces host addresses in service descriptors and web configuration with one configured host.
 * If that host is not a valid string per StringTools, every method returns without changing
 * anything. Only FTP and SFTP descriptors receive the new host; other descriptor types are left as
 * they are.
 */
package com.elrorio.inet.mft.management.server.failover;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.StringTools;

class Substitutor {

    private final String hostSubstitution;

    public Substitutor(String hostSubstitution) {
        this.hostSubstitution = hostSubstitution;
    }

    public void substitute(ServiceDescriptor[] descriptors) {
        // Each element goes through the single-descriptor overload, which repeats the validity
        // check.
        for (int i = 0; i < descriptors.length; i++) {
            substitute(descriptors[i]);
        }
    }

    public void substitute(ServiceDescriptor descriptor) {
        if (!StringTools.isValidString(hostSubstitution)) return;
        if (descriptor instanceof FtpServiceDescriptor) {
            ((FtpServiceDescriptor) descriptor).setHost(hostSubstitution);
        } else if (descriptor instanceof SftpServiceDescriptor) {
            ((SftpServiceDescriptor) descriptor).setHost(hostSubstitution);
        }
    }

    public void substitute(WebConfiguration configuration) {
        if (!StringTools.isValidString(hostSubstitution)) return;
        // The HTTP and HTTPS addresses both become the same host.
        configuration.setHttpAddress(hostSubstitution);
        configuration.setHttpsAddress(hostSubstitution);
    }
}
