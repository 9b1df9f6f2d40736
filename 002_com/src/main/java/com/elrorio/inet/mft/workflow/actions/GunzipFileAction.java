/*
 * Decompresses one GZIP file into a destination directory as a workflow action, optionally
 * deleting the source afterwards. File and DestinationDirectory are set through setters that run
 * Assert.isValidString first, and execute reads them from there.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.zip.Gzip;

import java.io.File;

public class GunzipFileAction extends AbstractAction {

  private static final String DESCRIPTION = "Extracts contents of GZIP archive.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor("File", true, new FileField()),
    new PropertyDescriptor("DestinationDirectory", true, new DirectoryField()),
    new PropertyDescriptor("DeleteSource", false, new BooleanField(false)),
    LOG_ACTION_DESCRIPTOR
  };

  private String file;
  private String destinationDirectory;
  private boolean deleteSource;

  /**
   * Sets the same false value that BooleanField(false) declares as the DeleteSource default.
   */
  public GunzipFileAction() {
    deleteSource = false;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public boolean getDeleteSource() {
    return deleteSource;
  }

  public void setDeleteSource(boolean deleteSource) {
    this.deleteSource = deleteSource;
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
    new Gzip().decompress(file, destination);
    // The source is deleted only after decompress returns without throwing. The boolean result of
    // delete is ignored, so a failed deletion does not fail the action.
    if (deleteSource) {
      file.delete();
    }
    // The message names the source archive's absolute path, not the extracted output.
    resultMessage = new StringBuffer()
      .append("the file ")
      .append(file.getAbsolutePath())
      .append(" has been decompressed")
      .toString();
  }
}
