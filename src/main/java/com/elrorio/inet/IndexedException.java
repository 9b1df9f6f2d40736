package com.elrorio.inet;

class IndexedException extends Exception {
   int index;

   IndexedException(int index) {
      this.index = index;
   }
}
