package com.elrorio.inet.messages;

public interface Visitable {

}
