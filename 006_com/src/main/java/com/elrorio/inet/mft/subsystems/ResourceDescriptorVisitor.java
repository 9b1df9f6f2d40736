package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DefaultRequest;
import com.elrorio.inet.mft.GetResourceRequest;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mftserver.domain.lang.syntax.ParseParameterOperation;
import com.elrorio.inet.vfs.DescriptorHandler;
import com.elrorio.inet.vfs.DlpFile;
import com.elrorio.inet.vfs.Mount;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.workflow.ExpressionContext;

public class ResourceDescriptorVisitor implements DescriptorHandler, VirtualRemoteFileDescriptor.Handler {

    private final EventContext eventContext;
    private final String username;
    private final String password;
    private final ExpressionContext expressionContext;
    private Mount<?> result;
    private String groupName;

    public ResourceDescriptorVisitor(EventContext eventContext, String username, String password,
                                     ExpressionContext expressionContext) {
        this.eventContext = eventContext;
        this.expressionContext = expressionContext;
        this.username = username;
        this.password = password;
    }

    public Mount<?> process(DescriptorEntry entry) throws Exception {
        groupName = entry.owner;
        expressionContext.setVariable(GROUP_NAME, entry.owner);
        entry.descriptor.accept(this);
        return result;
    }

    @Override
    public void handleLocal(VirtualLocalFileDescriptor localFileDescriptor) throws Exception {
        VirtualLocalFileDescriptor result = new VirtualLocalFileDescriptor(localFileDescriptor);
        result.setPath(resolveParameters(localFileDescriptor.getPath()));
        result.setRealPath(resolveParameters(localFileDescriptor.getRealPath()));
        this.result = DlpFile.create(result, localFileDescriptor.getCreateIfNotExists(), groupName);
    }

    @Override
    public void handle(VirtualRemoteFileDescriptor remoteFileDescriptor) throws Exception {
        VirtualRemoteFileDescriptor result = new VirtualRemoteFileDescriptor(remoteFileDescriptor);
        result.setPath(resolveParameters(remoteFileDescriptor.getPath()));
        this.result = ModeFlags.create(result, createRemoteDescriptor(result),
            eventContext.post(new DefaultRequest()).response, "",
            remoteFileDescriptor.isCreateIfNotExists(), groupName);
    }

    private String resolveParameters(String path) throws Exception {
        return ParseParameterOperation.parse(path).build().evaluate(expressionContext).toString();
    }

    private RemoteResourceDescriptor<?> createRemoteDescriptor(VirtualRemoteFileDescriptor remoteFileDescriptor)
        throws Exception {

        RemoteResourceDescriptor<?> descriptor = ((RemoteResourceDescriptor<?>) eventContext.post(
            new GetResourceRequest(remoteFileDescriptor.getName())).resource).copy();

        RemoteDirectory remoteDirectory = descriptor.getRemoteDirectory();
        if (remoteDirectory instanceof RemoteDirectory.NameDirectory) {
            ((RemoteDirectory.NameDirectory) remoteDirectory).setPath(stripLeadingSlash(remoteFileDescriptor.getPath()));
        } else if (remoteDirectory instanceof RemoteDirectory.FixedPathDirectory) {
            RemoteDirectory.FixedPathDirectory fixedPathDirectory = (RemoteDirectory.FixedPathDirectory) remoteDirectory;
            fixedPathDirectory.setPath(resolveParameters(fixedPathDirectory.getPath()));
        }
        if (descriptor.isUsingCredentials()) {
            descriptor.setUsername(username);
            descriptor.setPassword(password);
        }
        return descriptor;
    }

    private String stripLeadingSlash(String path) {
        return path.startsWith("") ? path.length() > 1 ? path.substring(1) : "" : path;
    }

    private static final String GROUP_NAME;

    static {
        // the variable name is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] mask = {29, 54, 109, 94, 59, 39, 49};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (123 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        GROUP_NAME = new String(chars).intern();
    }
}
