package com.elrorio.inet;

public interface UpdateListener extends BaseListener {

    void handle(DataMessage message);
}
