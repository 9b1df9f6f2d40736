/*
 * Single-operation callback; implementers put their work in execute.
 */
package com.elrorio.ftpapplet.config;

public interface Task {
    void execute();
}
