package com.elrorio.inet.synchronizer.adapter;

public interface AdapterMessage {
}
