package com.elrorio.util.service;

import com.elrorio.util.Disposable;

/**
 * Controller interface.
 *
 */
public interface Service<T> extends Disposable {

    //########################################
    //# Interface Service
    //########################################

    /**
     * Checks wherever this <code>Service</code> is started.
     *
     * @return <code>true</code> if started, otherwise - stopped
     */
    public boolean isStarted();

    /**
     * Starts this <code>Service</code> with the specified context.
     *
     * @param context service context.
     * @throws com.elrorio.util.service.Service.ServiceException if cannot start this <code>Service</code>
     */
    public void start(T context) throws ServiceException;

    /**
     * Stops this <code>Service</code>
     */
    public void stop();

}
