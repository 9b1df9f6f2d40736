package com.elrorio.util.io;

import com.elrorio.util.functor.UnaryPredicate;

class PropertiesFile$Encryptable
extends UnaryPredicate<Object>
{
    public boolean evaluate(Object arg)
    {
        return owner.encryptedKeys.contains(arg.toString());
    }

    final PropertiesFile owner;

    PropertiesFile$Encryptable(PropertiesFile file)
    {
        super();
        owner = file;
    }
}
