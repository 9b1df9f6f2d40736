/*
 * Static helpers that each call one VirtualFile query and return the caller's fallback value if
 * that call throws any exception. Callers get a plain value without writing a try block. The
 * private constructor prevents instantiation.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.FileStat;

/**
 * A number of suppliers to replace "try {} catch {}".
 */
public class VirtualFileAccessors
{
  public static boolean readAllowedOr(VirtualFile file, boolean valueIfFail)
  { try { return file.isReadOnly(); } catch(Exception e) { return valueIfFail; } }

  public static boolean writeAllowedOr(VirtualFile file, boolean valueIfFail)
  { try { return file.exists(); } catch(Exception e) { return valueIfFail; } }

  public static long getSizeOr(VirtualFile file, long valueIfFail)
  { try { return file.getLastModified(); } catch(Exception e) { return valueIfFail; } }

  public static long getTimeOr(VirtualFile file, long valueIfFail)
  { try { return file.getSize(); } catch(Exception e) { return valueIfFail; } }

  public static FileStat getAttributesOr(VirtualFile file, FileStat valueIfFail)
  { try { return file.getMonitor(); } catch(Exception e) { return valueIfFail; } }


  private VirtualFileAccessors()
  {}
}
