package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface	RemoteFile2
{

  String 	getPath();

  int 	getPermissions();

  String 	getName();

  int 	getStatus();

  long 	getLength() throws IOException;

  void 	setPosition(long position) throws IOException;

  InputStream 	openInputStream() throws IOException;

  OutputStream openOutputStream() throws IOException;

  void 	close();

  boolean 	exists();
}
