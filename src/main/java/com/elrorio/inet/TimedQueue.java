package com.elrorio.inet;

import com.elrorio.util.collections.IntIterator;

public interface TimedQueue {
   void setWindow(long time, int first, int second, int third);

   void setTimeout(long timeout);

   void setInterval(long interval);

   void setDelay(long delay);

   int getSize();

   long getCount();

   void removeAt(int index);

   void addAll(IntIterator iterator);

   void resize(int size);

   void clear();
}
