package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.FileOperation;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * <p>
 * Used to find the handler for specific {@link Path}.
 */
public class HandlerLookupVisitor extends SimpleFileVisitor<Path> {

  private FileOperation match;

  @Override
  public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
    FileTypeHandler handler = findHandler(path);
    if (handler == null) {
      return FileVisitResult.CONTINUE;
    }
    match = handler.createOperation(path.getParent().toFile().getName(), path);
    return FileVisitResult.TERMINATE;
  }

  private FileTypeHandler findHandler(Path path) {
    String flag = FileMessageStore.getWorkingDirectory();
    for (FileTypeHandler handler : FileMessageStore.handlersByName.values()) {
      if (handler.accepts(path)) {
        return handler;
      }
      if (flag == null) {
        break;
      }
    }
    return null;
  }

  static FileOperation getMatch(HandlerLookupVisitor visitor) {
    return visitor.match;
  }

}
