/*
 * Saves and loads an array of domain descriptors as XML in a single file. Any service descriptor
 * whose exact class has a registered transformer is passed through it: prepareDescriptor before
 * writing and restoreDescriptor after reading. The transformer table and the XML delegate for
 * PortRange are set up once in the static block. A Blowfish crypter, built in the same block, is
 * exposed to the package through getCrypter.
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

public class CryptoProvider {

    private static final StringCrypter crypter;
    /**
     * Transformers keyed by exact descriptor class. Lookup uses getClass(), so a subclass of a
     * registered type has no entry and is passed through unchanged.
     */
    private static final Map descriptorDelegates;

    private final File file;


    public CryptoProvider(File file) {
        Assert.notNull(file);
        this.file = file;
    }


    /**
     * Transformation runs before the output stream is opened, so an exception there leaves the
     * existing file untouched; opening the stream truncates it. The stream is closed in finally
     * even if the write fails.
     */
    public void write2(DomainDescriptor[] descriptors) throws IOException {
        encodeDescriptors(descriptors);
        FileOutputStream output = new FileOutputStream(file);
        try {
            XMLDataWriter writer = new XMLDataWriter();
            writer.write(descriptors, output);
        } finally {
            IOTools.close(output);
        }
    }

    /**
     * The parsed result must be a DomainDescriptor array, or the cast throws. Transformers run
     * only after the whole file has parsed.
     */
    public DomainDescriptor[] read2() throws IOException {
        FileInputStream input = new FileInputStream(file);
        try {
            XMLDataReader reader = new XMLDataReader();
            DomainDescriptor[] descriptors = (DomainDescriptor[]) reader.read(input);
            decodeDescriptors(descriptors);
            return descriptors;
        } finally {
            IOTools.close(input);
        }
    }



    // service descriptor transformation

    private void encodeDescriptors(DomainDescriptor[] descriptors) {
        int halt = LoopFlags.halt;
        for (DomainDescriptor descriptor : descriptors) {
            ServiceDescriptor[] serviceDescriptors = descriptor.getServiceDescriptors();
            for (int i = 0; i < serviceDescriptors.length; i++) {
                ServiceDescriptor serviceDescriptor = serviceDescriptors[i];
                DescriptorTransformer transformer = (DescriptorTransformer) descriptorDelegates.get(serviceDescriptor.getClass());
                if (transformer != null)
                    serviceDescriptors[i] = transformer.prepareDescriptor(serviceDescriptor);
                if (halt != 0)
                    break;
            }
            if (halt != 0)
                return;
        }
    }

    private void decodeDescriptors(DomainDescriptor[] descriptors) {
        int halt = LoopFlags.halt;
        for (DomainDescriptor descriptor : descriptors) {
            ServiceDescriptor[] serviceDescriptors = descriptor.getServiceDescriptors();
            for (int i = 0; i < serviceDescriptors.length; i++) {
                ServiceDescriptor serviceDescriptor = serviceDescriptors[i];
                DescriptorTransformer transformer = (DescriptorTransformer) descriptorDelegates.get(serviceDescriptor.getClass());
                if (transformer != null)
                    serviceDescriptors[i] = transformer.restoreDescriptor(serviceDescriptor);
                if (halt != 0)
                    break;
            }
            if (halt != 0)
                return;
        }
    }

    /**
     * Package-visible access to the single crypter built in the static block.
     */
    static StringCrypter getCrypter() {
        return crypter;
    }

    static {
        crypter = StringCrypter.createBlowfishCrypter(new byte[] {});
        descriptorDelegates = new HashMap();
        descriptorDelegates.put(DBAuthenticationServiceDescriptor.class, new DBAuthPasswordTransformer());
        descriptorDelegates.put(DBLogServiceDescriptor.class, new DBLogPasswordCipher());
        descriptorDelegates.put(DBStoreServiceDescriptor.class, new DescriptorPasswordCodec());
        descriptorDelegates.put(LDAPAuthenticationServiceDescriptor.class, new LdapPasswordEncryptor());
        descriptorDelegates.put(ResourceServiceDescriptor.class, new ResourceCredentialsCrypter());
        descriptorDelegates.put(EventServiceDescriptor.class, new TriggerParameterCipher());
        // Registers the PortRange delegate with XMLDataWriter, which write2 relies on for
        // descriptors that contain port ranges.
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
    }
}
