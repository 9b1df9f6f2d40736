package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Map;

public class FileStoreServiceFactory extends AbstractServiceManager {

    private final String directoryFileName;
    private final DataCodec<Account[]> accountCodec;
    private final String groupFileName;
    private final DataCodec<Group[]> groupCodec;

    public FileStoreServiceFactory(String ownerId, SubsystemContext subsystemContext, String directoryFileName,
                                   DataCodec<Account[]> accountCodec, String groupFileName,
                                   DataCodec<Group[]> groupCodec)
    {
        super(messages[1], ownerId, subsystemContext);

        Assert.notNull(directoryFileName);
        this.directoryFileName = directoryFileName;

        Assert.notNull(accountCodec);
        this.accountCodec = accountCodec;

        Assert.notNull(groupFileName);
        this.groupFileName = groupFileName;

        Assert.notNull(groupCodec);
        this.groupCodec = groupCodec;
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return FileStoreServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor,
                                                  EventContext eventContext) throws Exception
    {
        FileStoreServiceDescriptor fileStoreServiceDescriptor = (FileStoreServiceDescriptor) serviceDescriptor;
        String directory = (String) PathResolvers.defaultResolver().then(PathResolvers.contextResolver(eventContext.getName()))
                .evaluate(fileStoreServiceDescriptor.getDirectory());
        File fsDirectory = ensureDirectory(new File(directory));
        return new FileStoreService(
                new ComponentFile<Account[]>(new FileSource(new File(fsDirectory, directoryFileName)), accountCodec),
                new ComponentFile<Group[]>(new FileSource(new File(fsDirectory, groupFileName)), groupCodec)
        );
    }

    // Rejects a descriptor whose resolved directory is already used by another context.
    @Override
    protected void announceDescriptor(EventContext context, ServiceDescriptor serviceDescriptor) throws Exception {
        int loadCount = FileStoreServiceFactory.loadCount;
        super.announceDescriptor(context, serviceDescriptor);

        FileStoreServiceDescriptor fssd = (FileStoreServiceDescriptor) serviceDescriptor;
        String directory = (String) PathResolvers.defaultResolver().then(PathResolvers.contextResolver(context.getName())).evaluate(fssd.getDirectory());
        for (Map.Entry entry : services.entrySet()) {
            String otherContextId = (String) entry.getKey();
            FileStoreServiceDescriptor otherFssd = (FileStoreServiceDescriptor)
                    ((Pair) entry.getValue()).getFirst();
            if (otherFssd == serviceDescriptor) {
                continue;
            }
            String otherDirectory = (String) PathResolvers.defaultResolver().then(PathResolvers.contextResolver(otherContextId)).evaluate(otherFssd.getDirectory());
            if (otherDirectory.equalsIgnoreCase(directory)) {
                throw new Exception(String.format(messages[0], otherFssd.getDirectory()));
            }
            if (loadCount != 0) {
                break;
            }
        }
    }

    public static int loadCount;

    private File ensureDirectory(File directory) throws Exception {
        return FileTools.createDirectory(directory);
    }

    // Decodes an obfuscated string by XOR-ing each char with a repeating five-value key.
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            encodedChars[i] = (char) (encodedChars[i] ^ (i % 5 == 0 ? 125 :
                    i % 5 == 1 ? 17 : i % 5 == 2 ? 41 : i % 5 == 3 ? 23 : 7));
        }
        return new String(encodedChars).intern();
    }

    // Single-char inputs get an extra XOR before decoding.
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 7);
        }
        return chars;
    }

    private static final String[] messages = new String[] {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };
}
