package com.elrorio.util;

public interface Visitable {
}
