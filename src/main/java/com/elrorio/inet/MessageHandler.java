package com.elrorio.inet;

public interface MessageHandler {
}
