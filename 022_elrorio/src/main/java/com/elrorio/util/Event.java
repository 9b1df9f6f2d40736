package com.elrorio.util;

public interface Event {
}
