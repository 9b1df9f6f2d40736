/*
 * Moves one file into a destination directory as a workflow action. execute wraps the stored paths
 * in File objects, hands them to FileUtils.move for the move itself, and then records a result
 * message.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class MoveFileAction extends AbstractAction {

  private static final String DESCRIPTION = "Moves a source file to a destination directory.";

  /**
   * File and DestinationDirectory are both required; the first is picked as a file and the second
   * as a directory. Their setters run Assert.isValidString before storing a value.
   */
  private static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor("File", true, new FileField()),
    new PropertyDescriptor("DestinationDirectory", true, new DirectoryField()),
    LOG_ACTION_DESCRIPTOR
  };

  private String file;
  private String destinationDirectory;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    Assert.isValidString(file);
    this.file = file;
  }

  public String getDestinationDirectory() {
    return destinationDirectory;
  }

  public void setDestinationDirectory(String destinationDirectory) {
    Assert.isValidString(destinationDirectory);
    this.destinationDirectory = destinationDirectory;
  }

  protected void execute() throws Exception {
    File file = new File(this.file);
    File destination = new File(destinationDirectory);
    new FileUtils().move(file, destination);
    // getAbsolutePath only resolves the stored path string against the working directory, so it
    // still names the source location after the move.
    resultMessage = new StringBuffer()
      .append("the file ")
      .append(file.getAbsolutePath())
      .append(" has been moved")
      .toString();
  }
}
