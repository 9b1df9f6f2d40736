/*
 * Read-only view of one descriptor as the text columns of a table row.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public interface VirtualFileDescriptorRow {

    public String getPath();

    public String getDetails();

    public String getPermissions();

    public VirtualFileDescriptor getDescriptor();

}
