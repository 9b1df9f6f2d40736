package com.elrorio.inet.vfs;

// Written from its caller VfsFileDataSource (readAllowed), which asks a virtual file whether it
// can be read and takes the given fallback where the file's store fails to answer.
/**
 * Reads the state of a {@link VfsFile}, giving the caller's fallback value where the file's
 * store fails with a runtime error.
 */
public final class VfsAccessChecker {

    private VfsAccessChecker() {
    }

    /**
     * Tells whether the file can be read: it exists and access to it is not denied.
     *
     * @param file     the file
     * @param fallback the answer when the file's store fails
     * @return whether the file can be read
     */
    public static boolean hasAccess(VfsFile file, boolean fallback) {
        try {
            return file.exists() && !file.isDenied();
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
