package com.elrorio.inet.ssh.util;

public class SshEntry {

    private String name;

    protected SshEntry(String name) {
        SshArgumentChecker.assertNotNull(name);
        this.name = name;
    }

    public final String getSshName() {
        return name;
    }
}
