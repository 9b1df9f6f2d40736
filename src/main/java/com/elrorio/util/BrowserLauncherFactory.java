package com.elrorio.util;

/**
 * Interface for classes that instantiate <code>{@link BrowserLauncher}</code>s.
 */
public interface BrowserLauncherFactory {

    /**
     * Create a <code>{@link BrowserLauncher}</code>.
     *
     * @return the BrowserLauncher instance.
     * @throws TransferException on instantiation failure.
     */
    BrowserLauncher create() throws TransferException;

}
