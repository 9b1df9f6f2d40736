package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.databind.util.Converter;
import com.elrorio.util.SourceMarker;

import java.util.HashMap;
import java.util.Map;

@SourceMarker
public class ClassAliasConverter implements Converter<Class, String> {

    private final Map<Class, String> entries = new HashMap<Class, String>();

    public ClassAliasConverter(ClassAlias... entries) {
        initEntries(entries);
    }

    @Override
    public String convert(Class value) {
        String alias = entries.get(value);
        return alias != null ? alias : value.getName();
    }

    public JavaType getInputType(TypeFactory typeFactory) {
        return typeFactory.uncheckedSimpleType(Class.class);
    }

    public JavaType getOutputType(TypeFactory typeFactory) {
        return typeFactory.uncheckedSimpleType(String.class);
    }

    private void initEntries(ClassAlias[] classAliases) {
        ClassAlias[] construction = classAliases;
        int code = ClassAlias.getKey();
        int length = construction.length;
        int index = 0;
        while (index < length) {
            ClassAlias alias = construction[index];
            entries.put(alias.dataClass, alias.alias);
            index++;
            if (code == 0) break;
        }
    }
}
