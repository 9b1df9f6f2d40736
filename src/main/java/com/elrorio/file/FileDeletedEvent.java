package com.elrorio.file;

import java.util.EventObject;

/** This class represents an event that occurs when a file is deleted
*  from the filesystem.  It's responsible for reporting the path of the
*  file that was deleted.
*/
public class FileDeletedEvent extends EventObject {
  /**
   * Package-visible, and null if the event was built with a null path.
   */
  String path = null;
   /** Creates a new FileDeletedEvent, given the source object (where
   *  the file was deleted) and the path of the file that was deleted.
   */
  public FileDeletedEvent(Object source, String path) {
    // EventObject rejects a null source with IllegalArgumentException.
    super(source);
    this.path = path;
  }
  /** Returns the path of the file deleted.
   */
  public String getPath() {
    return path;
  }
}
