/*
 * Moves a source directory to a destination as a workflow action and hands the move itself to
 * FileUtils.move. Both paths come from setters that pass them through Assert.isValidString before
 * storing them.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class MoveDirectoryAction extends AbstractAction {

  private static final String DESCRIPTION = "Moves a source directory to a destination directory.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor("Directory", true, new DirectoryField()),
    new PropertyDescriptor("DestinationDirectory", true, new DirectoryField()),
    LOG_ACTION_DESCRIPTOR
  };

  private String directory;
  private String destinationDirectory;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    Assert.isValidString(directory);
    this.directory = directory;
  }

  public String getDestinationDirectory() {
    return destinationDirectory;
  }

  public void setDestinationDirectory(String destinationDirectory) {
    Assert.isValidString(destinationDirectory);
    this.destinationDirectory = destinationDirectory;
  }

  /**
   * Relative paths here resolve against the JVM working directory. The result message reports the
   * source's absolute path, computed after the move has already happened.
   */
  protected void execute() throws Exception {
    File file = new File(directory);
    File destination = new File(destinationDirectory);
    new FileUtils().move(file, destination);
    resultMessage = new StringBuffer()
      .append("the directory ")
      .append(file.getAbsolutePath())
      .append(" has been moved")
      .toString();
  }
}
