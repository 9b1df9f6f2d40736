/*
 * Compresses one file with GZIP as a workflow action. It writes either to an explicit
 * DestinationFile or, when that is blank, through the one-argument Gzip.compress, and it
 * optionally deletes the source afterwards.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.zip.Gzip;

import java.io.File;

public class GzipFileAction extends AbstractAction {

  private static final String DESCRIPTION = "Creates archive of file using GZIP compression.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor("File", true, new FileField()),
    new PropertyDescriptor("DestinationFile", false, new FileField()),
    new PropertyDescriptor("DeleteSource", false, new BooleanField(false)),
    LOG_ACTION_DESCRIPTOR
  };

  private String file;
  private String destinationFile;
  private boolean deleteSource;

  public GzipFileAction() {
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

  public String getDestinationFile() {
    return destinationFile;
  }

  /**
   * Unlike setFile, this setter has no Assert, because DestinationFile is optional and a null or
   * blank value selects the one-argument compress.
   */
  public void setDestinationFile(String destinationFile) {
    this.destinationFile = destinationFile;
  }

  protected void execute() throws Exception {
    File file = new File(this.file);
    Gzip gzip = new Gzip();

    // A whitespace-only value counts as absent: "  " trims to length 0, so compress(file) is used.
    if (destinationFile != null && destinationFile.trim().length() > 0) {
      gzip.compress(file, new File(destinationFile));
    } else {
      gzip.compress(file);
    }

    // The source is deleted only after compress returns without throwing, and the result of delete
    // is ignored.
    if (deleteSource) {
      file.delete();
    }

    resultMessage = new StringBuffer()
      .append("the file ")
      .append(file.getAbsolutePath())
      .append(" has been compressed")
      .toString();
  }
}
