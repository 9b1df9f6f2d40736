package com.elrorio.inet;

public interface Tagged {
}
