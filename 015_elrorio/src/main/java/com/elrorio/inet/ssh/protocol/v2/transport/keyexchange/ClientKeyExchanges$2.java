package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import java.security.Provider;

final class ClientKeyExchanges$2 extends ClientKeyExchanges$Entry {

    ClientKeyExchanges$2(String string, ClientKeyExchange clientKeyExchange) {
        super(string, clientKeyExchange);
    }

    @Override
    public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory factory, String s) {
        return factory.set(new ComponentClientKeyExchangeFactory$Entry(this.name, DiffieHellmanClientKeyExchange.group14(s)));
    }

    @Override
    public ComponentClientKeyExchangeFactory update(ComponentClientKeyExchangeFactory factory, Provider provider) {
        return factory.set(new ComponentClientKeyExchangeFactory$Entry(this.name, DiffieHellmanClientKeyExchange.group14(provider)));
    }
}
