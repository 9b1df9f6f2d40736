/*
 * Flag-false counterpart of ClientKeyExchanges$3: each update overload builds a new group14
 * exchange with false for the given provider and stores it in the factory under this entry's name.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import java.security.Provider;

final class ClientKeyExchanges$4 extends ClientKeyExchanges$Entry {
    ClientKeyExchanges$4(final String name, final ClientKeyExchange exchange) {
        super(name, exchange);
    }

    @Override
    public ComponentClientKeyExchangeFactory update(final ComponentClientKeyExchangeFactory current, final String provider) {
        // Both overloads return whatever current.set returns, so callers can chain on it.
        return current.set(new ComponentClientKeyExchangeFactory$Entry(this.name, DiffieHellmanClientKeyExchange.group14(false, provider)));
    }

    @Override
    public ComponentClientKeyExchangeFactory update(final ComponentClientKeyExchangeFactory current, final Provider provider) {
        return current.set(new ComponentClientKeyExchangeFactory$Entry(this.name, DiffieHellmanClientKeyExchange.group14(false, provider)));
    }
}
