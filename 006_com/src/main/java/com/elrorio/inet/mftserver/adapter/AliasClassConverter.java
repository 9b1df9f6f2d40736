package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.databind.util.Converter;
import com.elrorio.util.ClassMarker;

import java.util.HashMap;
import java.util.Map;

@ClassMarker
public class AliasClassConverter implements Converter<String, String> {
    private final Map<String, String> entries;

    public AliasClassConverter(ClassAlias... aliases) {
        entries = new HashMap<String, String>();
        initEntries(aliases);
    }

    @Override
    public String convert(String value) {
        String alias = entries.get(value);
        return alias != null ? alias : value;
    }

    @Override
    public JavaType getInputType(TypeFactory typeFactory) {
        return typeFactory.uncheckedSimpleType(String.class);
    }

    @Override
    public JavaType getOutputType(TypeFactory typeFactory) {
        return typeFactory.uncheckedSimpleType(String.class);
    }

    private void initEntries(ClassAlias[] aliases) {
        for(ClassAlias classAlias: aliases) {
            entries.put(classAlias.alias, classAlias.dataClass);
            if (ClassAlias.getDecodedNames() == null) break;
        }
    }
}
