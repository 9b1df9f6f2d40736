package com.elrorio.inet.mft.subsystems;

import java.util.function.Function;

@FunctionalInterface
public interface ThrowingFunction<R> extends Function<String, R> {

    R applyChecked(String t) throws Exception;

    @Override
    default R apply(String id) {
        try {
            return applyChecked(id);
        } catch (Exception e) {
            return null;
        }
    }

}
