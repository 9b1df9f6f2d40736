package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.RemoteSettingsRequest;
import com.elrorio.inet.mft.ResourceTarget;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mftserver.domain.lang.syntax.ParseParameterOperation;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.inet.vfs.LocalFileDescriptorHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.workflow.ExpressionContext;

public class ResourceDescriptorVisitor implements LocalFileDescriptorHandler, VirtualRemoteFileDescriptor.Handler {

    private static final String SOURCE_NAME_VARIABLE = decode("");
    private final EventContext eventContext;
    private final String username;
    private final String password;
    private final ExpressionContext context;
    private VirtualFile<?> result;
    private String sourceName;

    public ResourceDescriptorVisitor(EventContext eventContext, String username, String password, ExpressionContext context) {
        this.eventContext = eventContext;
        this.context = context;
        this.username = username;
        this.password = password;
    }

    public VirtualFile<?> visit(DescriptorEntry entry) throws Exception {
        this.sourceName = entry.sourceName;
        context.setVariable(SOURCE_NAME_VARIABLE, entry.sourceName);
        entry.descriptor.accept(this);
        return result;
    }

    @Override
    public void handle(VirtualLocalFileDescriptor descriptor) throws Exception {
        VirtualLocalFileDescriptor fd = new com.elrorio.inet.vfs.VirtualLocalFileDescriptor(descriptor);
        fd.setPath(resolvePath(descriptor.getPath()));
        fd.setRealPath(resolvePath(descriptor.getRealPath()));
        result = KeyedVirtualFile.create(fd, descriptor.getCreateIfNotExists(), sourceName);
    }

    @Override
    public void handle(VirtualRemoteFileDescriptor descriptor) throws Exception {
        VirtualRemoteFileDescriptor fd = new VirtualRemoteFileDescriptor(descriptor);
        fd.setPath(resolvePath(descriptor.getPath()));
        RemoteResourceDescriptor<?> resourceDescriptor = createRemoteDescriptor(fd);
        RemoteSettingsRequest removePlusMinus = eventContext.post(new RemoteSettingsRequest());
        result = ThreadFlags.createRemoteFile(fd, resourceDescriptor, removePlusMinus.settings, "", descriptor.isCreateIfNotExists(), sourceName);
    }

    private String resolvePath(String path) throws Exception {
        return ParseParameterOperation.parse(path).build().evaluate(context).toString();
    }

    private RemoteResourceDescriptor<?> createRemoteDescriptor(VirtualRemoteFileDescriptor fd) throws Exception {
        ResourceTarget loadResourceByName = new ResourceTarget(fd.getName());
        ResourceTarget resource = eventContext.post(loadResourceByName);
        RemoteResourceDescriptor<?> ds = ((RemoteResourceDescriptor) resource.resource).copy();
        String currentId = VirtualFileBuilder.getCurrentId();
        RemoteDirectory rd = ds.getRemoteDirectory();
        boolean handled = false;
        if (rd instanceof RemoteDirectory.NameDirectory) {
            RemoteDirectory.NameDirectory nd = (RemoteDirectory.NameDirectory) rd;
            nd.setPath(stripPrefix(fd.getPath()));
            handled = currentId != null;
        }
        if (!handled && rd instanceof RemoteDirectory.FixedPathDirectory) {
            RemoteDirectory.FixedPathDirectory fp = (RemoteDirectory.FixedPathDirectory) rd;
            fp.setPath(resolvePath(fp.getPath()));
        }
        if (ds.isUsingCredentials()) {
            ds.setUsername(username);
            ds.setPassword(password);
        }
        return ds;
    }

    private String stripPrefix(String path) {
        return !path.startsWith("") ? path :
                path.length() > 1 ? path.substring(1) : "";
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (94 ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 54;
            case 1:
                return 1;
            case 2:
                return 119;
            case 3:
                return 13;
            case 4:
                return 37;
            case 5:
                return 70;
            default:
                return 70;
        }
    }
}
