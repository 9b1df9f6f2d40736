/*
 * Persists an array of domain descriptors as one XML file and reads it back. On save, each service
 * descriptor is swapped for the result of the handler registered for its exact runtime class
 * (prepareDescriptor), and then XMLDataWriter writes the array. On load, XMLDataReader restores
 * the array and each service descriptor is swapped for that handler's finalizeDescriptor result.
 * The handler table and an XML delegate for PortRange are set up in the static initializer, so
 * they exist before any instance does.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.PortRange;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DomainDescriptorStore {

    static final StringCrypter crypter = StringCrypter.createBlowfishCrypter(new byte[] {});

    /**
     * Maps a descriptor class to its processor. Lookup uses getClass(), so a subclass of a
     * registered type gets no handler and is written and read unchanged.
     */
    private static final Map handlers = new HashMap();

    private final File file;

    public DomainDescriptorStore(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    /**
     * Processing runs before the output stream is opened, so a failing handler leaves the existing
     * file untouched. Once opened, FileOutputStream truncates the file, and the finally block
     * closes the stream even when writing fails.
     */
    public void save(DomainDescriptor[] descriptors) throws IOException {
        encryptDescriptors(descriptors);
        FileOutputStream out = new FileOutputStream(file);
        try {
            new XMLDataWriter().write(descriptors, out);
        } finally {
            IOTools.close(out);
        }
    }

    /**
     * The cast assumes the file holds a DomainDescriptor array as written by save. Any other root
     * type fails with ClassCastException, and the stream is still closed.
     */
    public DomainDescriptor[] load() throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            DomainDescriptor[] descriptors = (DomainDescriptor[]) new XMLDataReader().read(in);
            decryptDescriptors(descriptors);
            return descriptors;
        } finally {
            IOTools.close(in);
        }
    }

    /**
     * Replaces entries in place in the array that getServiceDescriptors returns. Descriptors
     * without a handler stay as they are.
     */
    private void encryptDescriptors(DomainDescriptor[] descriptors) {
        int flag = SubsystemFlags.iterationFlag;
        for (DomainDescriptor d : descriptors) {
            ServiceDescriptor[] serviceDescriptors = d.getServiceDescriptors();
            for (int i = 0; i < serviceDescriptors.length; i++) {
                ServiceDescriptor serviceDescriptor = serviceDescriptors[i];
                ServiceDescriptorProcessor handler = (ServiceDescriptorProcessor) handlers.get(serviceDescriptor.getClass());
                if (handler != null) {
                    serviceDescriptors[i] = handler.prepareDescriptor(serviceDescriptor);
                }
                if (flag != 0)
                    break;
            }
            if (flag != 0)
                return;
        }
    }

    /**
     * Same traversal as encryptDescriptors, but it calls finalizeDescriptor. Both directions use
     * one table, so a type is processed on load only if it is also processed on save.
     */
    private void decryptDescriptors(DomainDescriptor[] descriptors) {
        int flag = SubsystemFlags.iterationFlag;
        for (DomainDescriptor d : descriptors) {
            ServiceDescriptor[] serviceDescriptors = d.getServiceDescriptors();
            for (int i = 0; i < serviceDescriptors.length; i++) {
                ServiceDescriptor serviceDescriptor = serviceDescriptors[i];
                ServiceDescriptorProcessor handler = (ServiceDescriptorProcessor) handlers.get(serviceDescriptor.getClass());
                if (handler != null) {
                    serviceDescriptors[i] = handler.finalizeDescriptor(serviceDescriptor);
                }
                if (flag != 0)
                    break;
            }
            if (flag != 0)
                return;
        }
    }

    static {
        // Runs after the handlers field initializer because it appears later in the class, so the
        // map exists when these six entries are put.
        handlers.put(DBAuthenticationServiceDescriptor.class, new DBPasswordCipher());
        handlers.put(DBLogServiceDescriptor.class, new DbLogDescriptorCrypto());
        handlers.put(DBStoreServiceDescriptor.class, new DbStoreDescriptorCrypto());
        handlers.put(LDAPAuthenticationServiceDescriptor.class, new LdapDescriptorCrypto());
        handlers.put(ResourceServiceDescriptor.class, new ResourceDescriptorCrypto());
        handlers.put(EventServiceDescriptor.class, new ParameterEncryptor());
        // Registers a delegate with XMLDataWriter for PortRange values, done here so it is in
        // place before the first save.
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
    }
}
