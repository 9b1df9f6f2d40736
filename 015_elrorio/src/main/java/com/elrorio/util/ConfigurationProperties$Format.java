package com.elrorio.util;

@PublicApi
public interface ConfigurationProperties$Format<T> {
    String format(T value);

    T parse(String text) throws Exception;
}
