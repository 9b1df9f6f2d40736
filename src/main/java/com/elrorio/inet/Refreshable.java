package com.elrorio.inet;

public interface Refreshable {
   void flush();
}
