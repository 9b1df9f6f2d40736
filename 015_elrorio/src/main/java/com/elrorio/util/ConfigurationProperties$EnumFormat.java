package com.elrorio.util;

@PublicApi
public class ConfigurationProperties$EnumFormat<E extends Enum> implements ConfigurationProperties$Format<E> {
    private final Class<E> enumClass;

    public ConfigurationProperties$EnumFormat(Class<E> enumClass) {
        Preconditions.checkNotNull(enumClass);
        this.enumClass = enumClass;
    }

    @Override
    public String format(E enumValue) {
        return enumValue.name();
    }

    @Override
    public E parse(String str) throws Exception {
        return (E) Enum.valueOf(this.enumClass, str);
    }
}
