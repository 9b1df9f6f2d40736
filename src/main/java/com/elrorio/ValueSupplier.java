package com.elrorio;

public interface ValueSupplier<T> {
	T get();
}
