package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;

public class ServiceDescriptorPolicyTest {

    @Test
    public void takesOnlyTheListedFileBasedServices() {
        ServiceDescriptorPolicy policy = new ServiceDescriptorPolicy();
        assertTrue(policy.supportsDescriptor(FtpServiceDescriptor.class));
        assertTrue(policy.supportsDescriptor(FileRecordStoreServiceDescriptor.class));
        assertFalse(policy.supportsDescriptor(DBLogServiceDescriptor.class));
        assertEquals(7, policy.getDescriptorClasses().length);
        assertTrue(Arrays.asList(policy.getDescriptorClasses()).contains(FtpServiceDescriptor.class));
    }
}
