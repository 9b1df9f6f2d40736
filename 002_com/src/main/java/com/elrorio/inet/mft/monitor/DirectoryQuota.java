/*
 * Tracks a size limit for one directory against the space it uses: init records the directory and
 * measures it, spaceTaken adds to the tally between measurements, syncState measures again, and
 * isExceeded compares the two. init must come before syncState, which reads the directory that
 * init sets.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;

import java.io.File;

public class DirectoryQuota {

  public DirectoryQuota(long value) {
    setValue(value);
  }

  public DirectoryQuota() {
  }

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    Assert.greaterOrEqual(value, 0L, "bad value");
    this.value = value;
  }

  public long getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue(long currentValue) {
    // Unlike spaceTaken, this setter has no range check and takes no lock.
    this.currentValue = currentValue;
  }

  public void init(String path, boolean recursive) {
    this.directory = new File(path);
    this.recursive = recursive;
    syncState();
  }

  public synchronized void spaceTaken(long value) {
    Assert.greaterOrEqual(value, 0L, "bad value");
    currentValue += value;
  }

  public synchronized void syncState() {
    currentValue = FileTools.getLength(directory, recursive);
  }

  public synchronized boolean isExceeded() {
    // Reaching the limit counts as exceeded: with value 100 and currentValue 100 this returns
    // true.
    return value <= currentValue;
  }

  private File directory;
  private boolean recursive;
  private long value;
  private long currentValue;
}
