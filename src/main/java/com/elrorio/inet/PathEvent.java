package com.elrorio.inet;

import java.util.EventObject;

public class PathEvent extends EventObject {

    private String path;

    public PathEvent(Object source, String path) {
        super(source);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
