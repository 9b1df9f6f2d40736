package com.elrorio.inet;

import java.io.IOException;

public interface FileTransfer2 {

    void execute() throws IOException;

    void cancel();

}
