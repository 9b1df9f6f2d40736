package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.PrintStream;

public class LoggerConfig
{
   private volatile Logger.Level level;
   private volatile PrintStream out;

   public LoggerConfig()
   {
      level = Logger.Level.OFF;
      out = System.out;
   }

   public Logger.Level getLevel()
   {
      return level;
   }

   public void setLevel(Logger.Level level)
   {
      Assert.notNull(level);
      this.level = level;
   }

   public PrintStream getOut()
   {
      return out;
   }

   public void setOut(PrintStream out)
   {
      Assert.notNull(out);
      this.out = out;
   }

   public RecordLogger createLogger()
   {
      return new RecordLogger(level, out);
   }
}
