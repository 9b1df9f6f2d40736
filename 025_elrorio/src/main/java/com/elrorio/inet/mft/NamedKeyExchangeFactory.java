package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;

public class NamedKeyExchangeFactory implements KeyExchangeFactory2 {

    public NamedKeyExchangeFactory(String name, Object parameter) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.parameter = parameter;
    }


    @Override
    public KeyExchange createKeyExchange() {
        return new NamedKeyExchange(name, parameter);
    }


    private final String name;
    private final Object parameter;

}
