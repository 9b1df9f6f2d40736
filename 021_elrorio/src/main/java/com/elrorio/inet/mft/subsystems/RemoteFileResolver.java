package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.FindResourceRequest;
import com.elrorio.inet.mft.resources.GetResourcePoolRequest;
import com.elrorio.inet.mft.resources.RemoteFile;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.FileDescriptorResolver;
import com.elrorio.inet.vfs.FileSystemException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourcePool;

public class RemoteFileResolver implements FileDescriptorResolver {

    private final EventContext eventContext;
    private final String username;
    private final String password;

    public RemoteFileResolver(EventContext eventContext, String username, String password) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.username = username;
        this.password = password;
    }

    public boolean canResolve(VirtualFileDescriptor descriptor) {
        return descriptor instanceof VirtualRemoteFileDescriptor;
    }

    public VirtualFile resolve(VirtualFileDescriptor descriptor) throws FileSystemException {
        try {
            VirtualRemoteFileDescriptor dd = (VirtualRemoteFileDescriptor)descriptor;
            ResourcePool pool = new GetResourcePoolRequest(eventContext).fire().getPool();
            RemoteResourceDescriptor resourceDescriptor =
                    (RemoteResourceDescriptor)new FindResourceRequest(
                    eventContext, dd.getName()).fire().getResourceDescriptor();
            if (resourceDescriptor == null) {
                throw new Exception(strings[1] + dd.getName() + strings[0]);
            }

            if (resourceDescriptor.getUsingCredentials()) {
                resourceDescriptor = resourceDescriptor.copy();
                resourceDescriptor.setUsername(username);
                resourceDescriptor.setPassword(password);
            }

            return new RemoteFile(dd, resourceDescriptor, pool, "");
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }


     private static final String[] strings = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars("")),

    };

    // Decodes an obfuscated string literal.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
