package com.elrorio.inet;

public interface CancellableTask {

    void run() throws Exception;

    void cancel();

}
