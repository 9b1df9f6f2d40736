package com.elrorio.inet.file;

/**
 * Java file system
 */
public final class JavaFileSystem implements JFileSystem {

    /** singleton instance */
    private static final JavaFileSystem INSTANCE = new JavaFileSystem();

    /**
     * Return JavaFileSystem
     *
     * @return instance
     */
    public static JavaFileSystem getInstance() {
        // Every caller shares this one instance, which holds no state of its own.
        return INSTANCE;
    }

    /**
     * Creates JavaFileSystem.
     */
    private JavaFileSystem() {
        //make sure no one can create instance outside of this class
    }

    /** {@inheritDoc} */
    public JFile getFile(String pathname) {
        return new JavaFile(pathname);
    }

    /** {@inheritDoc} */
    public JFile getFile(JFile parent, String child) {
        return new JavaFile(parent, child);
    }

    /** {@inheritDoc} */
    public void close() {
        //no-op
    }

    /** {@inheritDoc} */
    public boolean isClosed() {
        // close does nothing, so the instance never reports closed and stays usable.
        return false;
    }
}
