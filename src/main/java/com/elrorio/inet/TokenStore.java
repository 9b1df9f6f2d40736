package com.elrorio.inet;

import com.elrorio.util.Service;
import com.elrorio.util.WrappedException;

public interface TokenStore extends Service {
    TokenEntry getToken(String id) throws WrappedException;

    void saveToken(TokenEntry tokenEntry) throws WrappedException;

    void replaceToken(TokenEntry tokenEntry) throws WrappedException;

    void removeToken(String id) throws WrappedException;

    void clear() throws WrappedException;
}
