package com.elrorio.inet;

import com.elrorio.inet.vfs.AccessContext;
import com.elrorio.util.net.Connection;

public interface ConnectionAuthenticator {

    AccessContext connect(Connection connection, String username, String password) throws AuthException, ProtocolException2;
}
