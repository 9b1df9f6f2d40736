package com.elrorio.inet.vfs;

public class ListenerException extends Exception {
}
