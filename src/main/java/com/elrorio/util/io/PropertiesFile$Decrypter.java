package com.elrorio.util.io;

import com.elrorio.util.functor.UnaryProcedure;

import java.util.Properties;

class PropertiesFile$Decrypter
extends UnaryProcedure<Object>
{
    public void evaluate(Object arg)
    {
        String key = arg.toString();
        properties.setProperty(key, owner.crypter.decrypt(properties.getProperty(key)));
    }

    final PropertiesFile owner;
    private final Properties properties;

    PropertiesFile$Decrypter(PropertiesFile file, Properties properties)
    {
        super();
        owner = file;
        this.properties = properties;
    }
}
