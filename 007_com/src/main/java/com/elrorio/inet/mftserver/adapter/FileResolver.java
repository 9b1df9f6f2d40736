package com.elrorio.inet.mftserver.adapter;

import java.io.File;

public interface FileResolver extends Adapter {
    File resolveFile(AccountTarget accountTarget) throws Exception;
}
