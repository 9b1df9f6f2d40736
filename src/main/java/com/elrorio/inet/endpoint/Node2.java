package com.elrorio.inet.endpoint;

public interface Node2 {
}
