package com.elrorio.inet.vfs;

import com.elrorio.util.serialization.binary.BinarySerializerEntry;
import com.elrorio.util.serialization.binary.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializer for the VirtualLocalFileDescriptor class.
 */
public final class VirtualLocalFileDescriptorSerializer implements BinarySerializerEntry {

    /**
     * @return class of the supported object.
     */
    public Class getSupportedClass() {
        return VirtualLocalFileDescriptor.class;
    }

    /**
     * Serializes descriptor's object.
     * Descriptor's internal structure:
     * <pre>
     * +---------------------------------------------------------------------+
     * |  struct VirtualLocalFileDescriptorData                                   |
     * +---------------------------------------------------------------------+
     * |  string path             |   see {@link com.elrorio.util.serialization.binary.StringSerializer}                 |
     * +---------------------------------------------------------------------+
     * |  string realPath             |   see {@link com.elrorio.util.serialization.binary.StringSerializer}                 |
     * +---------------------------------------------------------------------+
     * |  struct AccessPermissions accessPermissions  |   see {@link com.elrorio.inet.vfs.AccessPermissionsSerializer}  |
     * +---------------------------------------------------------------------+
     * </pre>
     *
     * @param source object to serialize.
     * @param target stream to serialize object to.
     * @throws java.io.IOException
     *
     */
    public void serialize(Object source, OutputStream target) throws IOException {
        VirtualLocalFileDescriptor descriptor = (VirtualLocalFileDescriptor)source;
        StringSerializer.serialize(descriptor.getPath(), target);
        StringSerializer.serialize(descriptor.getRealPath(), target);
        new AccessPermissionsSerializer().serialize(descriptor.getAccessPermissions(), target);
    }

    /**
     * Deserializes descriptor's object.
     *
     * @param source stream to deserialize object from.
     * @return deserialized object.
     * @throws java.io.IOException
     *
     */
    public Object deserialize(InputStream source) throws IOException {
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor();
        descriptor.setPath(StringSerializer.deserialize(source));
        descriptor.setRealPath(StringSerializer.deserialize(source));
        descriptor.setAccessPermissions((AccessPermissions)new AccessPermissionsSerializer().deserialize(source));
        return descriptor;
    }
}
