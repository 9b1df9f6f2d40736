/*
 * Filter step that keeps the files whose names match a regular expression, preserving their order,
 * with an optional next filter passed to the superclass.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.util.FileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RegexpFilter extends FileInfoFilter {

  public RegexpFilter(String regexp) {
    this(regexp, null);
  }

  public RegexpFilter(String regexp, FileInfoFilter next) {
    super(next);
    pattern = Pattern.compile(regexp);
  }

  protected FileInfo[] process(FileInfo[] files) {
    List filtered = new ArrayList();
    for (int i = 0; i < files.length; i++) {
      FileInfo file = files[i];
      // matches() requires the whole name to match: ".*\.txt" keeps "a.txt" but drops "a.txt.bak".
      if (pattern.matcher(file.getName()).matches()) {
        filtered.add(file);
      }
    }
    return (FileInfo[])filtered.toArray(new FileInfo[filtered.size()]);
  }

  private final Pattern pattern;
}
