package com.elrorio;

import java.io.File;
import java.util.EventObject;

public class FileEvent2 extends EventObject {

  private static final long serialVersionUID = -2669016231815638504L;

  private File file;
  

  public FileEvent2(Object source, File file) {
    super(source);
    this.file = file;
  }

  public File getFile() {
    return file;
  }
  
  public void dispatchTo(FileListener listener) {
    if (listener != null) {
      listener.onFileEvent(this);
    }
  }
  
}
