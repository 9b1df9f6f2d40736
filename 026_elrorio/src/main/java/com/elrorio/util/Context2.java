package com.elrorio.util;

public interface Context2 {
}
