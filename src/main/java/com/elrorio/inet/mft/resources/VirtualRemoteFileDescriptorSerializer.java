/*
 * Converts VirtualRemoteFileDescriptor objects to and from a binary stream for the binary
 * serialization framework. serialize writes path, name and access permissions in that order.
 * deserialize reads them back in that same order into a fresh instance, so the two methods must
 * stay in step.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsSerializer;
import com.elrorio.util.serialization.binary.BinarySerializerEntry;
import com.elrorio.util.serialization.binary.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VirtualRemoteFileDescriptorSerializer implements BinarySerializerEntry {

    /**
     * Tells the framework that this entry handles VirtualRemoteFileDescriptor.
     */
    public Class getSupportedClass() {
        return VirtualRemoteFileDescriptor.class;
    }

    public void serialize(Object entry, OutputStream out) throws IOException {
        // Any other object type fails this cast with a ClassCastException.
        VirtualRemoteFileDescriptor vr = (VirtualRemoteFileDescriptor) entry;

        StringSerializer.serialize(vr.getPath(), out);
        StringSerializer.serialize(vr.getName(), out);
        // Permissions are written last, delegating to AccessPermissionsSerializer, and must be
        // read last as well.
        new AccessPermissionsSerializer().serialize(vr.getAccessPermissions(), out);
    }

    public Object deserialize(InputStream in) throws IOException {
        VirtualRemoteFileDescriptor vr = new VirtualRemoteFileDescriptor();
        // Reads the fields in the order serialize wrote them. Swapping path and name here would
        // silently swap the values.
        vr.setPath(StringSerializer.deserialize(in));
        vr.setName(StringSerializer.deserialize(in));
        // The cast relies on AccessPermissionsSerializer returning an AccessPermissions object.
        vr.setAccessPermissions((AccessPermissions)new AccessPermissionsSerializer().deserialize(in));
        return vr;
    }
}
