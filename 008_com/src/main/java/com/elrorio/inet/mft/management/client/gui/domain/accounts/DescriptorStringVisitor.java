package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.LocalFileDescriptorVisitor;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;

class DescriptorStringVisitor implements LocalFileDescriptorVisitor, VirtualRemoteFileDescriptor.Handler {

    private String result;
    final ConfigFlags outer;

    private static final String key = xorDecode(toXorChars(""));

    private DescriptorStringVisitor(ConfigFlags outer) {
        this.outer = outer;
    }

    public String describe(VirtualFileDescriptor descriptor) {
        try {
            descriptor.accept(this);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }        
    }

    public void visitLocal(VirtualLocalFileDescriptor descriptor) {
        result = outer.resources.getString(key,
                descriptor.getPath().length() > 0 ? descriptor.getPath() : VirtualPaths.getRootPath(),
                descriptor.getRealPath(),
                ConfigFlags.permissionsFormatter.format(descriptor.getAccessPermissions()));
    }

    public void handle(VirtualRemoteFileDescriptor descriptor) {
        result = outer.resources.getString(key,
                descriptor.getPath().length() > 0 ? descriptor.getPath() : VirtualPaths.getRootPath(),
                descriptor.getName(),
                ConfigFlags.permissionsFormatter.format(descriptor.getAccessPermissions()));
    }

    // The second argument is not used
    DescriptorStringVisitor(ConfigFlags outer, WindowTitles windowTitles) {
        this(outer);
    }
    
    static private char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            chars[i] = (char) (chars[i] ^ '~');
        }
        return chars;
    }

    // XOR-decodes a string constant with a repeating five-value key
    static private String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int j = i % 5;
            chars[i] = (char) (chars[i] ^ (j == 0 ? 96 : j == 1 ? 'z' : j == 2 ? '@' : j == 3 ? 'Q' : '~'));
        }
        return new String(chars).intern();
    }
}
