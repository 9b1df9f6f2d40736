package com.elrorio.inet.ssh.util;

public class SshClassEntry extends SshEntry {

    private final String className;

    public SshClassEntry(String name, String className) {
        super(name);
        SshArgumentChecker.assertNotNull(className);
        this.className = className;
    }

    public final String getClassName() {
        return className;
    }
}
