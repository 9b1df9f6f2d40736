package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.EnvironmentRequest;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ResourceElement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mftserver.domain.lang.syntax.ParseParameterOperation;
import com.elrorio.inet.vfs.DescriptorVisitor;
import com.elrorio.inet.vfs.LocalFileFactory;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.workflow.ExpressionContext;

@SuppressWarnings("unchecked")
public class ResourceResolver implements DescriptorVisitor, VirtualRemoteFileDescriptor.Handler {
    private static final String nameVariable;

    // Decodes the string used by this class.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 113;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int keyValue = key;
                char[] source = buffer;
                int offset = charIndex;
                while (true) {
                    char[] target = source;
                    int targetIndex = offset;
                    int mask = keyValue;
                    char original = source[offset];
                    int salt;
                    switch (charIndex % 7) {
                        case 0:
                            salt = 42;
                            break;
                        case 1:
                            salt = 20;
                            break;
                        case 2:
                            salt = 119;
                            break;
                        case 3:
                            salt = 97;
                            break;
                        case 4:
                            salt = 31;
                            break;
                        case 5:
                            salt = 120;
                            break;
                        default:
                            salt = 41;
                            break;
                    }
                    target[targetIndex] = (char) (original ^ (mask ^ salt));
                    charIndex++;
                    if (key != 0) {
                        break;
                    }
                    keyValue = key;
                    source = buffer;
                    offset = key;
                }
                state = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            if (limitCopy <= charIndex) {
                String value = new String(buffer).intern();
                int limitValue = limit;
                nameVariable = value;
                break;
            }
            state = 0;
        }
    }

    private final EventContext eventContext;
    private final String username;
    private final String password;
    private final ExpressionContext context;

    private String ownerName;
    private VirtualFile<?> result;

    public ResourceResolver(EventContext eventContext, String username, String password, ExpressionContext context) {
        this.eventContext = eventContext;
        this.context = context;
        this.username = username;
        this.password = password;
    }

    public VirtualFile<?> resolve(DescriptorEntry entry) throws Exception {
        ownerName = entry.owner;
        context.setVariable(nameVariable, entry.owner);

        entry.descriptor.accept(this);

        return result;
    }

    @Override
    public void visit(VirtualLocalFileDescriptor vd) throws Exception {
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(vd);
        descriptor.setPath(expandPath(vd.getPath()));
        descriptor.setRealPath(expandPath(vd.getRealPath()));
        result = LocalFileFactory.create(descriptor, vd.getCreateIfNotExists(), ownerName);
    }

    @Override
    public void handle(VirtualRemoteFileDescriptor vd) throws Exception {
        VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor(vd);
        descriptor.setPath(expandPath(vd.getPath()));
        result = NetProtocolClient.create(
                descriptor,
                createRemoteDescriptor(descriptor),
                eventContext.post(new EnvironmentRequest()).result,
                "",
                vd.isCreateIfNotExists(), ownerName);
    }

    private String expandPath(String path) throws Exception {
        return
            ParseParameterOperation.parse(path)
                .toExpression()
                .evaluate(context)
                .toString();
    }

    private RemoteResourceDescriptor<?> createRemoteDescriptor(VirtualRemoteFileDescriptor vd) throws Exception {
        RemoteResourceDescriptor descriptor =
            ((RemoteResourceDescriptor)eventContext.post(new ResourceElement(vd.getName()))
                .descriptor)
                .copy();

        RemoteDirectory dir = descriptor.getRemoteDirectory();
        if (dir instanceof RemoteDirectory.NameDirectory) {
            ((RemoteDirectory.NameDirectory)dir).setPath(stripPrefix(vd.getPath()));
        } else if (dir instanceof RemoteDirectory.FixedPathDirectory) {
            RemoteDirectory.FixedPathDirectory fixedPathDirectory = (RemoteDirectory.FixedPathDirectory)dir;
            fixedPathDirectory.setPath(expandPath(fixedPathDirectory.getPath()));
        }

        if (descriptor.isUsingCredentials()) {
            descriptor.setUsername(username);
            descriptor.setPassword(password);
        }

        return descriptor;
    }

    private String stripPrefix(String path) {
        return path.startsWith("") ? path.length() > 1 ? path.substring(1) : "" : path;
    }
}
