/*
 * Holds a domain name and an upload limit service descriptor and, when executed, passes them with
 * the client to the owning log service's syncBannedFiles.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class UploadLimitAction extends DeferredManagementCall {

    /**
     * The same object is given to super and stored here so that execute can reach syncBannedFiles.
     */
    final ManagementLogService owner;
    final String domainName;
    final UploadLimitServiceDescriptor descriptor;

    UploadLimitAction(ManagementLogService owner, String domainName, UploadLimitServiceDescriptor descriptor) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncBannedFiles(client, domainName, descriptor);
    }
}
