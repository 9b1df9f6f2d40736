package com.elrorio.inet.vfs;

import com.elrorio.util.CollectionUtil;
import com.elrorio.util.StringUtil;

import java.util.List;

public class VirtualPathResolver implements VirtualPathOperations {

  private static final String EMPTY_PATH = "";
  private static final String CURRENT_DIR = ".";
  private static final String PARENT_DIR = "..";
  private static final String PARENT_DIR_NAME;
  private static final String SEPARATOR = "/";
  private static final String BACKSLASH = "\\";

  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 122;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 18;
          break;
        default:
          key = 54;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    PARENT_DIR_NAME = new String(chars).intern();
  }

  public String getEmptyPath() {
    return EMPTY_PATH;
  }

  public boolean isRoot(String path) {
    return EMPTY_PATH.equals(path) || SEPARATOR.equals(path);
  }

  public String getCurrentDirPath() {
    return CURRENT_DIR;
  }

  public boolean isCurrentDir(String name) {
    return CURRENT_DIR.equals(name);
  }

  public String getParentDirName() {
    return PARENT_DIR_NAME;
  }

  public boolean isParentDirName(String name) {
    return PARENT_DIR_NAME.equals(name);
  }

  public String getSeparator() {
    return SEPARATOR;
  }

  public boolean isValidName(String name) {
    return StringUtil.isNotBlank(name) && normalizeSeparators(name).indexOf(SEPARATOR) < 0;
  }

  public boolean isValidPath(String path) {
    try {
      normalize(path);
      return true;
    } catch (InvalidPathException ex) {
      return false;
    }
  }

  public String resolve(String path, String extra) throws InvalidPathException {
    String basePath = normalizeSeparators(path);
    String extraPath = normalizeSeparators(extra);
    if (isRoot(basePath) && isRoot(extraPath)) {
      return SEPARATOR;
    }

    List<String> segments;
    if (isAbsolute(extraPath)) {
      segments = parseSegments(extraPath);
    } else {
      segments = parseSegments(joinPath(normalize(basePath), extraPath));
    }

    return joinSegments(segments);
  }

  public String normalize(String path) throws InvalidPathException {
    return resolve(EMPTY_PATH, path);
  }

  public String getFileName(String path) throws InvalidPathException {
    List<String> segments = parseSegments(normalizeSeparators(path));
    return segments.size() == 0 ? EMPTY_PATH : segments.get(segments.size() - 1);
  }

  public String getParentPath(String path) throws InvalidPathException {
    return resolve(path, PARENT_DIR_NAME);
  }

  public boolean isUnder(String base, String path) throws InvalidPathException {
    return normalize(path).startsWith(joinPath(normalize(base), EMPTY_PATH));
  }

  private boolean isAbsolute(String normalizedExtraPath) {
    return normalizedExtraPath.startsWith(SEPARATOR);
  }

  private String normalizeSeparators(String path) {
    return path.replace(BACKSLASH, SEPARATOR);
  }

  private List<String> parseSegments(String normalizedPath) throws InvalidPathException {
    List<String> segments = CollectionUtil.newList();
    for(String segment: StringUtil.split(normalizedPath, SEPARATOR, false)) {
      if (!isValidName(segment)) {
        throw new InvalidPathException(normalizedPath);
      }
      if (isParentDirName(segment) || PARENT_DIR.equals(segment)) {
        if (segments.size() > 0) {
          segments.remove(segments.size() - 1);
        }
      } else if (!isCurrentDir(segment)) {
        segments.add(segment);
      }
    }
    return segments;
  }

  private String joinPath(String basePath, String extraPath) {
    return basePath.endsWith(SEPARATOR) ? basePath + extraPath : basePath + SEPARATOR + extraPath;
  }

  private String joinSegments(List<String> segments) {
    StringBuilder builder = new StringBuilder(EMPTY_PATH);
    for(String segment: segments) {
      builder.append(SEPARATOR);
      builder.append(segment);
    }
    return builder.toString();
  }

}
