package com.elrorio.inet.mftserver.operation;

public class ServerContext {
}
