/*
 * Binary form of VirtualLocalFileDescriptor. serialize writes the path, the real path and the
 * access permissions in that order, and deserialize reads them back in the same order into a new
 * descriptor. The secured and denied flags are not written. The supported class is loaded by name
 * once and then cached.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.serialization.binary.BinarySerializerEntry;
import com.elrorio.util.serialization.binary.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalFileDescriptorSerializer implements BinarySerializerEntry {

    public Class getSupportedClass() {
        return virtualLocalFileDescriptorClass == null ?
                (virtualLocalFileDescriptorClass = loadClass("com.elrorio.inet.vfs.VirtualLocalFileDescriptor")) :
                virtualLocalFileDescriptorClass;
    }

    public void serialize(Object object, OutputStream out) throws IOException {
        // Any other object type fails here with ClassCastException.
        VirtualLocalFileDescriptor vfd = (VirtualLocalFileDescriptor) object;

        StringSerializer.serialize(vfd.getPath(), out);
        StringSerializer.serialize(vfd.getRealPath(), out);
        new AccessPermissionsSerializer().serialize(vfd.getAccessPermissions(), out);
    }

    public Object deserialize(InputStream input) throws IOException {
        VirtualLocalFileDescriptor vfd = new VirtualLocalFileDescriptor();

        // Reads mirror the write order, so changing the order on one side alone would misread the
        // stream.
        vfd.setPath(StringSerializer.deserialize(input));
        vfd.setRealPath(StringSerializer.deserialize(input));
        vfd.setAccessPermissions((AccessPermissions) new AccessPermissionsSerializer().deserialize(input));

        return vfd;
    }

    static Class virtualLocalFileDescriptorClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is reported as NoClassDefFoundError, with the ClassNotFoundException
            // kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
