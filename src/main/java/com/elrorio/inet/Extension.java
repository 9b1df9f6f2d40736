package com.elrorio.inet;

public interface Extension {
}
