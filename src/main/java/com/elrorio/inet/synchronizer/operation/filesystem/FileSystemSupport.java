package com.elrorio.inet.synchronizer.operation.filesystem;

class FileSystemSupport {
}
