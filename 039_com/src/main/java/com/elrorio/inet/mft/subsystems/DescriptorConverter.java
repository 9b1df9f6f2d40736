package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DescriptorCacheEvent;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ResourceEvent;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mftserver.ExpressionParser;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.vfs.LocalFileVisitor;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileUtils;
import com.elrorio.util.resources.ResourcePool;
import com.elrorio.util.workflow.ExpressionContext;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DescriptorConverter implements LocalFileVisitor, VirtualRemoteFileDescriptor.Handler {

    private final MftServer operation;
    private final EventContext eventContext;
    private final String              username;
    private final String              password;
    private final ExpressionContext   expressionContext;
    private final Logger              logger;
    private       VirtualFile         result;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 124;
                    break;
                case 4:
                    key = 111;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 6;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (53 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public DescriptorConverter(MftServer operation, EventContext eventContext, String username, String password, ExpressionContext expressionContext) {
        this.operation = operation;
        this.eventContext = eventContext;
        this.expressionContext = expressionContext;
        this.username = username;
        this.password = password;
        this.logger = Logger.getLogger(strings[2]);
    }

    public VirtualFile convert(DescriptorEntry entry) throws Exception {
        expressionContext.setVariable(strings[0], entry.label);
        entry.descriptor.accept(this);
        return result;
    }

    @Override
    public void visit(VirtualLocalFileDescriptor descriptor) throws Exception {
        VirtualLocalFileDescriptor d = new VirtualLocalFileDescriptor(descriptor);
        d.setPath(evaluatePath(descriptor.getPath()));
        d.setRealPath(evaluatePath(descriptor.getRealPath()));
        ensureLocalFile(d);
        result = new LocalVfsEntry(d);
    }

    @Override
    public void handle(VirtualRemoteFileDescriptor d) throws Exception {
        VirtualRemoteFileDescriptor copy = new VirtualRemoteFileDescriptor(d);
        copy.setPath(evaluatePath(d.getPath()));
        RemoteResourceDescriptor resourceDescriptor = buildRemoteResource(copy);
        ResourcePool pool = eventContext.post(new DescriptorCacheEvent()).pool;
        result = new RemoteVfsEntry(copy, resourceDescriptor, pool, "");
    }

    private String evaluatePath(String path) throws Exception {
        return ExpressionParser.parse(path).toFunction().evaluate(expressionContext).toString();
    }

    private void ensureLocalFile(VirtualLocalFileDescriptor descriptor){

             File file = new File(descriptor.getRealPath());
             if (!file.exists() && descriptor.getCreateIfNotExists()) {
                 try {
                     FileUtils.createDirectories(file);
                 } catch (Exception e) {
                     logFailure(descriptor, e);
                 }
             }

    }

    private RemoteResourceDescriptor buildRemoteResource(VirtualRemoteFileDescriptor descriptor) throws Exception {
        ResourceEvent event = new ResourceEvent(descriptor.getName());
        RemoteResourceDescriptor copy = ((RemoteResourceDescriptor) eventContext.post(event).descriptor).copy();
        int[] guardState = FileSystemBuilder.getGuard();
        RemoteDirectory remoteDirectory = copy.getRemoteDirectory();
        resolveDirectory:
        {
            if (remoteDirectory instanceof RemoteDirectory.NameDirectory) {
                ((RemoteDirectory.NameDirectory) remoteDirectory).setPath(this.stripPrefix(descriptor.getPath()));
                if (guardState == null) {
                    break resolveDirectory;
                }
            }

            if (remoteDirectory instanceof RemoteDirectory.FixedPathDirectory) {
                RemoteDirectory.FixedPathDirectory fixedPathDirectory = (RemoteDirectory.FixedPathDirectory) remoteDirectory;
                fixedPathDirectory.setPath(evaluatePath(fixedPathDirectory.getPath()));
            }
        }

        if (copy.getUsingCredentials()) {
            copy.setUsername(username);
            copy.setPassword(password);
        }
        return copy;

    }

    private String stripPrefix(String value) {
        if (value.startsWith("")) {
            value = value.length() > 1 ? value.substring(1) : "";
        }

        return value;
    }

    private void logFailure(VirtualLocalFileDescriptor descriptor, Exception e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[1], descriptor.getRealPath(), descriptor.getPath()), e);
        }

    }

}
