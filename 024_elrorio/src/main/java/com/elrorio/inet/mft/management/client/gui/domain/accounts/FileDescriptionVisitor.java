package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.LocalDescriptorListener;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

class FileDescriptionVisitor implements LocalDescriptorListener, VirtualRemoteFileDescriptor.Handler {
    final AccountDetailsDialog owner;
    private String description;

    private static final String descriptionFormat;

    static {
        descriptionFormat = decodeString(toXorChars(""));
    }

    FileDescriptionVisitor(AccountDetailsDialog owner) {
        this.owner = owner;
    }

    public String describe(VirtualFileDescriptor descriptor) {
        try {
            descriptor.accept(this);
            return description;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void onLocalFile(VirtualLocalFileDescriptor descriptor) {
        description = owner.resources.getString(((FileDescriptionVisitor.descriptionFormat)), (descriptor.getPath().length() > 0 ? (descriptor.getPath()) : PathUtils.getSeparatorString()), descriptor.getRealPath(), AccountDetailsDialog.permissionFormatter.format(descriptor.getAccessPermissions()));
    }

    public void handle(VirtualRemoteFileDescriptor descriptor) {
        description = owner.resources.getString(((FileDescriptionVisitor.descriptionFormat)), (descriptor.getPath().length() > 0 ? (descriptor.getPath()) : PathUtils.getSeparatorString()), descriptor.getName(), AccountDetailsDialog.permissionFormatter.format(descriptor.getAccessPermissions()));
    }

    private static char[] toXorChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x78;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; length > i; i++) {
            charArray[i] ^= (char) (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x78 : 0x11 : 0x1c : 0x52 : 0xf);
        }
        return new String(charArray).intern();
    }

}
