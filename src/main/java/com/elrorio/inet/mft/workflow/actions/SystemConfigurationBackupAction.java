/*
 * Packs selected configuration files from a server directory into a dated ZIP archive inside a
 * destination directory. execute creates the destination if it is missing, names the archive with
 * getFileName, collects entries with getFilesToZip and passes them to Zip.compress. The selection
 * takes files ending in .cfg, .dat or .lic from the top level of the server directory, plus a
 * "domains" entry. addDomainFiles collects files recursively.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.zip.Zip;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SystemConfigurationBackupAction extends AbstractAction {

  private static final String DESCRIPTION = "Creates ZIP backup of server configuration files.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor("DestinationDirectory", true, new DirectoryField()),
      new PropertyDescriptor("ServerDirectory", true, new DirectoryField()), LOG_ACTION_DESCRIPTOR};

  private String destinationDirectory;
  private String serverDirectory;

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setDestinationDirectory(String directory) {
    destinationDirectory = directory;
  }

  public String getServerDirectory() {
    return serverDirectory;
  }

  public void setServerDirectory(String serverDirectory) {
    this.serverDirectory = serverDirectory;
  }

  public String getDestinationDirectory() {
    return destinationDirectory;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public void execute() throws Exception {
    File destination = new File(destinationDirectory);
    if (!destination.exists()) {
      // mkdir creates only the last path element and its result is not checked, so the parent of
      // the destination must already exist.
      destination.mkdir();
    }
    File server = new File(serverDirectory);
    // The archive name depends only on the current day, so it is fixed before the files are
    // collected.
    File backupFile = new File(destination, getFileName());
    Vector filesToZip = getFilesToZip(server);
    new Zip().compress(backupFile, filesToZip);
    resultMessage = new StringBuffer().append("Files Server have been backed up to ")
        .append(destination.getAbsolutePath())
        .toString();
  }

  private String getFileName() {
    // The name follows ELRORIO_Secure_FTP_Server_backup_MM_dd_yyyy.zip, so two runs on the same day
    // target the same file.
    String date = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
    // Dashes in the formatted date become underscores for the archive name.
    date = date.replace('-', '_');
    return new StringBuffer().append("ELRORIO_Secure_FTP_Server_backup_")
        .append(date)
        .append(".zip")
        .toString();
  }

  private Vector getFilesToZip(File directory) {
    File[] filesArray = directory.listFiles();
    Vector files = new Vector();
    // File.listFiles returns null if the server directory is not a readable directory, and
    // Arrays.asList then throws NullPointerException.
    Vector filesToZip = new Vector(Arrays.asList(filesArray));
    for (int i = 0; i < filesToZip.size(); i++) {
      File file = (File) filesToZip.get(i);
      String name = file.getName();
      // The suffix tests are case-sensitive and look only at the top level of the directory;
      // subdirectories are not descended into.
      if (name.endsWith(".cfg") || name.endsWith(".dat") || name.endsWith(".lic")) {
        files.add(file);
      }
    }
    // The "domains" entry is added as a single File whether or not it exists.
    files.add(new File(directory, "domains"));
    return files;
  }

  /**
   * Walks the tree depth first, adding every non-directory file under file to vector and recursing
   * into each subdirectory. File.listFiles returning null would throw here.
   */
  private void addDomainFiles(Vector vector, File file) {
    File[] files = file.listFiles();
    for (int i = 0; i < files.length; i++) {
      File file2 = files[i];
      if (file2.isDirectory()) {
        addDomainFiles(vector, file2);
      } else {
        vector.add(file2);
      }
    }
  }
}
