package com.elrorio.inet;

public abstract interface MessageHandler {
}
