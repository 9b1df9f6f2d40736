package com.elrorio.inet.mft.subsystems.web.operation.storage;

public class TagFileInfo {
    public final String path;
    public final String tags;

    public TagFileInfo(String path, String tags) {
        this.path = path;
        this.tags = tags;
    }
}
