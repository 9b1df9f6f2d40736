package com.elrorio.inet.synchronizer.domain;

public class CompositeFileSelector implements FileSelector {

    private final FileSelector[] selectors;

    public CompositeFileSelector(FileSelector... selectors) {
        this.selectors = selectors;
    }

    @Override
    public boolean accept(File file) {
        for (FileSelector selector : selectors) {
            if (!selector.accept(file)) {
                return false;
            }
        }
        return true;
    }

}
