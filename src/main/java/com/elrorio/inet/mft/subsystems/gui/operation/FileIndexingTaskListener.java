package com.elrorio.inet.mft.subsystems.gui.operation;

public interface FileIndexingTaskListener {
  void onCompleted(FileIndexingTask task);
  void onCancelled(FileIndexingTask task);
}
