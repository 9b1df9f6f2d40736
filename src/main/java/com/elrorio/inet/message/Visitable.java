package com.elrorio.inet.message;

public interface Visitable {
}
