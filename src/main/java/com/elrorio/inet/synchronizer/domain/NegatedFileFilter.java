/*
 * Accepts exactly the files its delegate rejects, so wrapping a FileNameFilter excludes the names
 * that filter matches.
 */
package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Parameters;

public class NegatedFileFilter implements FileSelector {
    private final FileSelector delegate;

    public NegatedFileFilter(final FileSelector delegate) {
        Parameters.assertNotNull(delegate);

        this.delegate = delegate;
    }

    @Override
    public boolean accept(final File file) {
        return !delegate.accept(file);
    }
}
