/*
 * Accepts a file when any of its filters does, checking in order and stopping at the first match.
 */
package com.elrorio.inet.synchronizer.domain;

public class AnyFileFilter implements FileSelector {

    private final FileSelector[] filters;

    public AnyFileFilter(final FileSelector... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(File file) {
        // With no filters the loop is empty and every file is rejected.
        for (FileSelector filter : filters) {
            if (filter.accept(file)) {
                return true;
            }
        }
        return false;
    }
}
