package com.elrorio.inet.synchronizer.adapter;

import java.io.PipedOutputStream;

public abstract class UploadPipe extends PipedOutputStream implements Runnable {
}
