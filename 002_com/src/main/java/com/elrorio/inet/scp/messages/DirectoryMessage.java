/*
 * Message that carries a directory name, which Assert.isValidString checks when the message is
 * built.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;

public final class DirectoryMessage implements Message {

    private String name;

    public DirectoryMessage(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
