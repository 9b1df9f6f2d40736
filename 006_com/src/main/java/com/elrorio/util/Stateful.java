package com.elrorio.util;

public interface Stateful {
}
