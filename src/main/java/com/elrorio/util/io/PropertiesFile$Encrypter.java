package com.elrorio.util.io;

import com.elrorio.util.functor.UnaryProcedure;

import java.util.Properties;

class PropertiesFile$Encrypter
extends UnaryProcedure<Object>
{
    public void evaluate(Object arg)
    {
        String key = arg.toString();
        properties.setProperty(key, owner.crypter.encrypt(properties.getProperty(key)));
    }

    final PropertiesFile owner;
    private final Properties properties;

    PropertiesFile$Encrypter(PropertiesFile file, Properties properties)
    {
        super();
        owner = file;
        this.properties = properties;
    }
}
