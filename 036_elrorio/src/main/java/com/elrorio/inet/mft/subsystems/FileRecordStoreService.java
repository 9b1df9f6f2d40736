package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class FileRecordStoreService extends AbstractServiceManager {
    private static final String[] z = { decode(""), decode("") };

    // Decodes the masked string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public FileRecordStoreService(String s, DataFileProvider dataFileProvider) {
        super(z[0], s, dataFileProvider);
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor serviceDescriptor, EventBus eventBus) throws Exception {
        FileRecordStoreServiceDescriptor sd = (FileRecordStoreServiceDescriptor) serviceDescriptor;
        String dir = (String) ProcessingPatterns.workingDirSubstituter().then(ProcessingPatterns.nameReplacer(eventBus.getName())).evaluate(sd.getDirectory());
        FileAccountStore fas = FileAccountStore.open(new File(dir));
        return new AccountGroupEventHandler(fas);
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return FileRecordStoreServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected void fireStartEvent(EventBus eventBus, ServiceDescriptor serviceDescriptor) throws Exception {
        super.fireStartEvent(eventBus, serviceDescriptor);
        FileRecordStoreServiceDescriptor sd = (FileRecordStoreServiceDescriptor) serviceDescriptor;
        String dir = (String) ProcessingPatterns.workingDirSubstituter().then(ProcessingPatterns.nameReplacer(eventBus.getName())).evaluate(sd.getDirectory());

        for (Iterator it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry me = (Map.Entry) it.next();
            String key = (String) me.getKey();
            FileRecordStoreServiceDescriptor descriptor = (FileRecordStoreServiceDescriptor) ((ServiceEntry2) me.getValue()).descriptor;
            if (descriptor == serviceDescriptor) {
                continue;
            }

            String existingDir = (String) ProcessingPatterns.workingDirSubstituter().then(ProcessingPatterns.nameReplacer(key)).evaluate(descriptor.getDirectory());

            if (existingDir.equalsIgnoreCase(dir)) {
                throw new Exception(String.format(z[1], descriptor.getDirectory()));
            }
        }

    }
}
