/*
 * Stand-in for jodconverter 3's org.artofsolving.jodconverter.office.OfficeManager, which no package registry
 * serves: the office process that the document viewer (006 DocumentViewerService) starts, stops and converts
 * documents with. It hands on to jodconverter 4's local office manager (org.jodconverter:jodconverter-local);
 * as in jodconverter 3, a failure to start or stop the office is an unchecked exception. Only the members the
 * callers use.
 */
package org.artofsolving.jodconverter.office;

import org.jodconverter.core.office.OfficeException;

public class OfficeManager {

    private final org.jodconverter.core.office.OfficeManager delegate;

    OfficeManager(org.jodconverter.core.office.OfficeManager delegate) {
        this.delegate = delegate;
    }

    public void start() {
        try {
            delegate.start();
        } catch (OfficeException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void stop() {
        try {
            delegate.stop();
        } catch (OfficeException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * @return jodconverter 4's office manager that this one hands on to
     */
    public org.jodconverter.core.office.OfficeManager delegate() {
        return delegate;
    }
}
