/*
 * Converts an AccessPermissions to a stream of nine booleans and back, one BooleanSerializer call
 * per permission. deserialize starts from a default instance and overwrites every flag. It reads
 * in exactly the order serialize writes, so the two lists must change together or stored data will
 * land in the wrong flags. The supported class is looked up by name on the first request and kept
 * in a static field after that.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.serialization.binary.BinarySerializerEntry;
import com.elrorio.util.serialization.binary.BooleanSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Custom serializer for <code>AccessPermissions</code>
 * 
 */
public final class AccessPermissionsSerializer implements BinarySerializerEntry {

  public Class getSupportedClass() {
    return accessPermissionsClass == null ?
      (accessPermissionsClass = loadClass("com.elrorio.inet.vfs.AccessPermissions")) : accessPermissionsClass;
  }

  public void serialize(Object toSerialize, OutputStream out) throws IOException {
    AccessPermissions perms = (AccessPermissions)toSerialize;
    // Upload is written before download here, which differs from the field order in
    // AccessPermissions; the stream order, not the declaration order, defines the format.
    BooleanSerializer.serialize(perms.isFileUploadingAllowed(), out);
    BooleanSerializer.serialize(perms.isFileDownloadingAllowed(), out);
    BooleanSerializer.serialize(perms.isFileAppendingAllowed(), out);
    BooleanSerializer.serialize(perms.isFileDeletionAllowed(), out);
    BooleanSerializer.serialize(perms.isFileListingAllowed(), out);
    BooleanSerializer.serialize(perms.isDirectoryMakingAllowed(), out);
    BooleanSerializer.serialize(perms.isDirectoryDeletionAllowed(), out);
    BooleanSerializer.serialize(perms.isDirectoriesListingAllowed(), out);
    BooleanSerializer.serialize(perms.isSubdirectoriesBrowsingAllowed(), out);
  }

  public Object deserialize(InputStream in) throws IOException {
    AccessPermissions perms = new AccessPermissions();
    perms.setFileUploadingAllowed(BooleanSerializer.deserialize(in));
    perms.setFileDownloadingAllowed(BooleanSerializer.deserialize(in));
    perms.setFileAppendingAllowed(BooleanSerializer.deserialize(in));
    perms.setFileDeletionAllowed(BooleanSerializer.deserialize(in));
    perms.setFileListingAllowed(BooleanSerializer.deserialize(in));
    perms.setDirectoryMakingAllowed(BooleanSerializer.deserialize(in));
    perms.setDirectoryDeletionAllowed(BooleanSerializer.deserialize(in));
    perms.setDirectoriesListingAllowed(BooleanSerializer.deserialize(in));
    perms.setSubdirectoriesBrowsingAllowed(BooleanSerializer.deserialize(in));
    return perms;
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError, with the lookup failure kept as its
   * cause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

  static Class accessPermissionsClass;
}
