package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.a8;
import com.elrorio.filetransfer.aE;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.ftpapplet.gui.LoopFlags;
import com.elrorio.ftpapplet.gui.WorkerRegistry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.SwingUtilities;

public class TransferJob implements Runnable, FileTransferListener
{
 // Transfer job properties
 AppContext session;
 private String localRoot;  // The local directory to download to
 private String remoteRoot; // The remote directory to download from
 private Vector<ConnectionInfo> sources;  // list of selected remote items to download
 
 // Transfer job info
 private List<String> pendingDirs = new ArrayList<String>();  // local directories to create before the transfers start
 
 private List<String> syncPaths = Collections.synchronizedList(new ArrayList<String>());
 
 // Transfer execution
 WorkerRegistry workerPool;
 ArrayBlockingQueue<LoopFlags> transferQueue;  // all entries in this queue are treated as files
                                               // because the directories have been scanned in advance
                                               // LoopFlags holds the paths of this item
 
 // Exception state
 boolean failed = false;
 
 public TransferJob(AppContext session, Vector<ConnectionInfo> sources, String localRoot, String remoteRoot)
 {
  this.session = session;
  this.sources = sources;
  
  this.localRoot = localRoot;
  this.remoteRoot = remoteRoot;
  
  this.workerPool = session.bm().p();
 }
 
 @Override
 public void run()
 {
  aq control = null; // lists the remote directories; the workers use their own connections
  boolean transferFailed = false;
  
  TransferWorker[] workers = null;  // Transfer workers entity
  
  session.da();
         
  // Manage the transfer queue and spawn transfer workers
  try
  {
   // Login to remote host
   control = openConnection(session);
     
   // Process directories
   transferQueue = buildQueue(sources, localRoot, remoteRoot, control);
         
   // Create all directories first...
   createLocalDirs(localRoot, pendingDirs);
         
   // connect requested number of workers to server
   int workerCount = session.cz() > transferQueue.size() ? transferQueue.size() : session.cz();
   workers = new TransferWorker[workerCount];
   Thread[] isolatedLoopThread = new Thread[workerCount];
   
   ProgressTracker.b(transferQueue.size());
   
   // Connect workers
   for(int m = 0; m < isolatedLoopThread.length; m++)
   {
    aq conn = openConnection(session);
    conn.a(this.workerPool);  // Use shared worker registry
    
    conn.a(this);
    
    workers[m] = new TransferWorker(this, conn);
    this.workerPool.a(workers[m]);
    isolatedLoopThread[m] = new Thread(workers[m]);
   }
   
   for(int m = 0; m < isolatedLoopThread.length; m++)
   {
    isolatedLoopThread[m].start();
   }
   
   for(int m = 0; m < isolatedLoopThread.length; m++)
   {
    try { isolatedLoopThread[m].join(); } catch(InterruptedException ex) { }
   }
  }
  catch(Exception ex)
  {
   transferFailed = true;
   ex.printStackTrace();
  }
  finally
  {
   // Close the listing connection
   if(control != null)
   {
    try { session.da(); control.disconnect(); } catch(Exception ex) { }
   }
   
   // Release workers
   if(workers != null)
   {
    for(TransferWorker worker : workers)
    {
     if(worker != null) this.workerPool.b(worker);
    }
    
    // Account for transfers left in the queue
    if(transferQueue.size() > 0)
    {
     if(transferFailed)
     {
      ProgressTracker.d(transferQueue.size());
     }
     else
     {
      ProgressTracker.b(session, true, false, transferQueue.size());
     }
    }
   }
   
   // All tasks complete
   session.db();
   // Notify the user if the transfer failed
   if(transferFailed)
   {
    SwingUtilities.invokeLater(new CompletionNotifier(this));
   }
  }
 } 
 
 private ArrayBlockingQueue<LoopFlags> buildQueue(Vector<ConnectionInfo> sources, String localRoot, String remoteRoot, aq control) throws Exception
 {
  List<String> resolvedFiles = new ArrayList<String>();
  for(ConnectionInfo source : sources)
  {
   resolvedFiles.addAll(collectFiles(source.f(), source.d(), remoteRoot, remoteRoot, control)); // All files, incl. those in subdirs
  }
  ArrayBlockingQueue<LoopFlags> workQueue = new ArrayBlockingQueue<LoopFlags>(resolvedFiles.size(), true);  // Fair queuing enabled
  for(String file : resolvedFiles)
  {
   workQueue.add(new LoopFlags(localPath(localRoot, remoteRoot, file), file, 1));
  }
  return workQueue;
 }
 
 private List<String> collectFiles(String item, boolean isDir, String remoteRoot, String dir, aq control) throws Exception
 {
  String currentPath;
  if(dir.endsWith(""))
  {
   currentPath = dir+item;
  }
  else
  {
   currentPath = dir+""+item;
  }
  
  List<String> collectedFiles = new ArrayList<String>();
  if(isDir)
  {
   // Directory
   addPendingDir(relativePath(remoteRoot, currentPath, ""));
   
   control.setDir(currentPath);
   Enumeration itemList = control.r();
   while(itemList.hasMoreElements())
   {
    aE rf = (aE)itemList.nextElement();
    if(!rf.a().equals("") && !rf.a().equals(TransferJob.strings[2]) && isPlainName(rf.a()))
    {
     // Collect the entry, descending into subdirectories
     collectedFiles.addAll(collectFiles(rf.a(), rf.c(), remoteRoot, currentPath, control));
    }
   }
  }
  else
  {
   // File
   collectedFiles.add(currentPath);
  }
  return collectedFiles;
 }
 
 // A listing entry name must denote a single path element below its directory
 private static boolean isPlainName(String name)
 {
  return !name.equals(".") && !name.equals("..")
         && name.indexOf('/') < 0 && name.indexOf('\\') < 0
         && name.indexOf(File.separatorChar) < 0;
 }
 
 // Removes parents from the collection (ie. subfolders will require the parent folder to be created first)
 private void addPendingDir(String dir)
 {
  dir.replace("", File.separator);
  boolean childEntry = false;
  for(Iterator<String> iter = pendingDirs.iterator(); iter.hasNext(); )
  {
   String entry = (String)iter.next();
   if(dir.startsWith(entry))
   {
    iter.remove();
   }
   else if(entry.startsWith(dir))
   {
    childEntry = true;
    break;
   }
  }
  if(!childEntry)
  {
   pendingDirs.add(dir);
  }
 }
 
 // Returns the directory path from param2 which is relative to directory denoted by param1
 private String relativePath(String dirPath, String filePath, String separator)
 {
  String relativePath = "";
  if(!dirPath.endsWith(separator)) dirPath += separator;
  if(filePath.startsWith(dirPath) && filePath.length() > dirPath.length())
  {
   relativePath = filePath.substring(dirPath.length());
  }
  return relativePath;
 }
 
 // Resolve full path of local file from remote counterpart by path relativity
 private String localPath(String dirPath, String remoteRoot, String childPath)
 {
  String localPath;
  String relativePath = relativePath(remoteRoot, childPath, "");
  relativePath = relativePath.replace("", File.separator);
  if(!dirPath.endsWith(File.separator))
  {
   localPath = dirPath+File.separator+relativePath;
  }
  else
  {
   localPath = dirPath+relativePath;
  }
  return localPath;
 }
 
 private aq openConnection(AppContext appCtx) throws Exception
 {
  // Resolve profile
  SiteProfile profile = appCtx.ah();
  
  // Factory flag
  try
  {
   if(!appCtx.aN()) TransferFactories.ready = appCtx.aN();
  }
  catch (Exception ex) { throw ex; }
  // Debug mode
  try
  {
   if(appCtx.aO()) TransferFactories.debug = true;
  }
  catch (Exception ex) { throw ex; }
   
  // Get transfer
  aq conn = TransferFactories.b(profile);
  appCtx.w();
  
  // Transfer timeout
  try
  {
   if(appCtx.aC() != 0)
   {
    conn.a((long)appCtx.aC());
   }
  }
  catch(Exception ex) { throw ex; }
  
  // Proxy setup
  try
  {
   if(profile.N())
   {
    conn.a(profile.O(), profile.P());
    conn.a(profile.R(), profile.S());
    conn.a(profile.Q());
   }
  }
  catch(Exception ex) { throw ex; }
   
  // Encryption
  try
  {
   if(appCtx.t()
      &&
      (conn instanceof FtpTransfer || conn instanceof FtpsTransfer)
     )
   {
    if(conn instanceof FtpTransfer)
    {
     ((FtpTransfer)conn).j(true);
    }
    else if(conn instanceof FtpsTransfer)
    {
     ((FtpsTransfer)conn).b_4(true);
    }
   }
   
   // Custom SSL ciphers
   if(appCtx.cJ() != null)
   {
    conn.e(appCtx.cJ());
   }
  }
  catch (Exception ex) { throw ex; }
  
  // Initialise connection
  conn.connect();  
  conn.b(false);
  
  // Passive Mode indicator
  try
  {
   String pasvModeSetting = appCtx.b(TransferJob.strings[3]);
   if(pasvModeSetting != null)
   {
    if(pasvModeSetting.trim().equals(TransferJob.strings[4]))
    {
     conn.j();
    }
    else if(pasvModeSetting.trim().equals(TransferJob.strings[1]))
    {
     conn.k();
    }
   }
  }
  catch (Exception ex) { throw ex; }
  
  // Locale setting
  String sLocale = appCtx.v();
  try
  {
   if(sLocale != null && sLocale.length() > 0)
   {
    if(conn instanceof FtpsTransfer) ((FtpsTransfer)conn).b_5(sLocale);
    else if(conn instanceof FtpTransfer) ((FtpTransfer)conn).b_5(sLocale);
   }
  }
  catch(Exception ex) { throw ex; }
     
  // Activate SSL for FTPS
  try
  {
   if(conn instanceof FtpsTransfer && appCtx.r().P())
   {
    ((FtpsTransfer)conn).k(appCtx.r().Q());
    // Send the security commands
    ((FtpsTransfer)conn).b_3();
   }
  }
  catch(Exception ex) { throw ex; }
  return conn;
 }
 
 private void createLocalDirs(String localRoot, List<String> pendingDirs) throws Exception
 {
  File createdDir;
  for(String childDir : pendingDirs)
  {
   if(localRoot.endsWith(File.separator))
   {
    createdDir = new File(localRoot+childDir);
   }
   else
   {
    createdDir = new File(localRoot+File.separator+childDir);
   }
   if(!createdDir.exists())  // dir does not exist
   {
    // create dir and all parentDirs
    try
    {
     if(!createdDir.mkdirs()) throw new IOException(String.format(TransferJob.strings[0], createdDir));
    }
    catch(Exception ex) { throw ex; }
   }
   else
   {
    if(!createdDir.isDirectory()) throw new IOException(String.format(TransferJob.strings[5], createdDir));
   }
  }
 }
  
// Transferlistener default impl
 @Override
 public void progress(FileTransferProgressEvent e)
 {
  session.db();
 }
 
 @Override
 public void connected(FileTransferConnectedEvent e) { }
 @Override
 public void disconnected(FileTransferDisconnectedEvent e) { }
 @Override
 public void upload(FileTransferUploadEvent e) { }
 @Override
 public void download(FileTransferDownloadEvent e) { }
 @Override
 public void commandSent(FileTransferCommandEvent e) { }
 @Override
 public void responseReceived(FileTransferResponseEvent e) { }
 @Override
 public void deleteDir(FileTransferDeleteDirEvent e) { }
 @Override
 public void deleteFile(FileTransferDeleteFileEvent e) { }
 @Override
 public void renameFile(FileTransferRenameFileEvent e) { }
 @Override
 public void createDir(FileTransferCreateDirEvent e) { }
 @Override
 public void changeDir(FileTransferChangeDirEvent e) { }
 @Override
 public void sslHandshakeCompleted(a8 e) { }

 private static final String[] strings;
 static
 {
  String[] values = new String[6];
  int index = 0;
  String raw = "";
  int stringCounter = raw.length();
  char key = 53;
  
  int offset = -1;
  applet : while(true)
  {
   int stateKey = 27;
   offset++;
   String charSequence = raw.substring(offset, offset + key);
   int count = -1;
   while(true)
   {
    char[] chars = toCharArray(charSequence);
    String value = decodeString(stateKey, chars);
    switch(count)
    {
     case 0:
      values[index++] = value;
      if((offset += key) < stringCounter)
      {
       key = raw.charAt(offset);
       break;
      }
      strings = values;
      break applet;
     default:
      values[index++] = value;
      if((offset += key) < stringCounter)
      {
       key = raw.charAt(offset);
       continue applet;
      }
      raw = "";
      stringCounter = raw.length();
      key = 5;
      offset = -1;
      break;
    }
    // Second block of encoded strings
    stateKey = 47;
    offset++;
    charSequence = raw.substring(offset, offset + key);
    count = 0;
   }
  }
 }

 private static java.lang.Exception wrapException(java.lang.Exception exceptionToWrap) {
  return exceptionToWrap;
 }
   private static char[] toCharArray(String s) {
       char[] chars = s.toCharArray();
       if (chars.length < 2) {
           chars[0] ^= 7;
       }
       return chars;
   }
   private static String decodeString(int stateKey, char[] chars) {
       for (int i = 0, n = chars.length; i < n; ++i) {
           int mask;
           switch (i % 7) {
               case 0:
                   mask = 26;
                   break;
               case 1:
                   mask = 23;
                   break;
               case 2:
                   mask = 11;
                   break;
               case 3:
                   mask = 15;
                   break;
               case 4:
                   mask = 106;
                   break;
               case 5:
                   mask = 18;
                   break;
               default:
                   mask = 7;
                   break;
           }
           chars[i] ^= (stateKey ^ mask);
       }
       return new String(chars).intern();
   }
}
