package com.elrorio.inet.mft;

import com.elrorio.util.Entry;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;

// Written from its callers: KeyAliasQuery (dispatch) and the key store manager that implements it
// (036 subsystems.KeystoreManager.resolveKeyPair).
/**
 * Handler that answers a {@link KeyAliasQuery} with the key pair stored under the alias asked for.
 */
public interface KeyAliasQueryHandler extends Entry {

    void resolveKeyPair(KeyAliasQuery query, EventBus events) throws EventException;
}
