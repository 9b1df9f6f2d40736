package com.elrorio.inet.mft.subsystems.web.operation.storage;

public class TagFileData {
    protected String[] paths;
    protected String tags;

    public void setPath(String... paths) {
        this.paths = paths;
    }

    public void setTags(String tags) {
        this.tags = tags != null ? tags : "";
    }
}
