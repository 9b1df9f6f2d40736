package com.elrorio.inet.vfs;

/**
 * Predefined VFS options
 */
public class Options {

    /**
     * The class only holds option key names, and subclasses may extend it.
     */
    protected Options() {
        // to hide constructor
    }

    /**
     * Account name
     */
    public static final String ACCOUNT = "account";
    /**
     * Group name
     */
    public static final String GROUP = "group";
    /**
     * VFS descriptor
     */
    public static final String VFS = "vfs";
}
