package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceCredentialsCrypter implements DescriptorTransformer {

    public ServiceDescriptor prepareDescriptor(ServiceDescriptor descrptr) {
        ResourceServiceDescriptor resourcedescrptr = new ResourceServiceDescriptor((ResourceServiceDescriptor)descrptr);
        ResourceDescriptor[] descriptors =  resourcedescrptr.getDescriptors();

        for (int i=0; i<descriptors.length; i++) {
            ResourceDescriptor descriptor = descriptors[i];

            if (descriptor instanceof FtpResourceDescriptor) {
                FtpResourceDescriptor ftpDescriptor = new FtpResourceDescriptor((FtpResourceDescriptor)descriptor);

                ftpDescriptor.setPassword(CryptoProvider.getCrypter().encrypt(ftpDescriptor.getPassword()));

                descriptors[i] = ftpDescriptor;
            } else if (descriptor instanceof SftpResourceDescriptor) {
                SftpResourceDescriptor sftpDescriptor = new SftpResourceDescriptor((SftpResourceDescriptor)descriptor);

                sftpDescriptor.setPassword(CryptoProvider.getCrypter().encrypt(sftpDescriptor.getPassword()));

                descriptors[i] = sftpDescriptor;
            }
        }

        return resourcedescrptr;
    }

    public ServiceDescriptor restoreDescriptor(ServiceDescriptor descrptr) {
        ResourceServiceDescriptor resourcedescrptr = new ResourceServiceDescriptor((ResourceServiceDescriptor)descrptr);
        ResourceDescriptor[] descriptors = resourcedescrptr.getDescriptors();

        for (int i=0; i<descriptors.length; i++) {
            ResourceDescriptor descriptor = descriptors[i];

            if (descriptor instanceof FtpResourceDescriptor) {
                FtpResourceDescriptor ftpDescriptor = new FtpResourceDescriptor((FtpResourceDescriptor)descriptor);

                ftpDescriptor.setPassword(CryptoProvider.getCrypter().decrypt(ftpDescriptor.getPassword()));

                descriptors[i] = ftpDescriptor;
            } else if (descriptor instanceof SftpResourceDescriptor) {
                SftpResourceDescriptor sftpDescriptor = new SftpResourceDescriptor((SftpResourceDescriptor)descriptor);

                sftpDescriptor.setPassword(CryptoProvider.getCrypter().decrypt(sftpDescriptor.getPassword()));

                descriptors[i] = sftpDescriptor;
            }
        }

        return resourcedescrptr;
    }
}
