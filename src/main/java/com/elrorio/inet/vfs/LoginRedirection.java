package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

/**
 * Denotes a successful login redirection.
 *
 */
@SuppressObfuscation
public interface LoginRedirection<H extends LoginRedirection.HandlerBase> {

    /**
     * Common base of redirection handlers.
     */
    @SuppressObfuscation
    interface HandlerBase {

    }

    /**
     * Accepts handler.
     *
     * @param handler handler
     */
    String accept(H handler);

}
