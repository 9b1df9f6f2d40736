package com.elrorio.util;

public interface Token2 {
}
