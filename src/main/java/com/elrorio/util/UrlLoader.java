package com.elrorio.util;

import java.net.URL;

/**
 * Defines a management contract for URL-based information loaders.
 */
public interface UrlLoader {

    /**
     * Returns whether this URL loader has successfully loaded information.
     * @return {@code true} if this URL loader has successfully loaded information; {@code false} otherwise
     */
    boolean isLoaded();

    /**
     * Loads the information from a specified URL.
     * @param url the URL to load from
     * @throws LoadException if the URL could not be loaded
     */
    void load(URL url) throws LoadException;

}
