package com.elrorio.inet.mftserver.adapter;

public class DefaultSqlTagStore extends AdapterIOException {
}
