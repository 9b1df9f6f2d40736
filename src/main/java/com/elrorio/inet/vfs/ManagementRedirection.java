/*
 * A login redirection that carries no data. Its accept passes it to Handler.handle and returns
 * that string, the same dispatch DirectoryRedirection uses.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

/**
 * Redirects to the account management application.
 */
@SuppressObfuscation
public class ManagementRedirection implements LoginRedirection<ManagementRedirection.Handler> {

    public String accept(Handler handler) {
        return handler.handle(this);
    }

    @SuppressObfuscation
    public interface Handler extends HandlerBase {

        String handle(ManagementRedirection redirection);
    }

}
