/*
 * Moves the current installation into the backup directory named by the "backupDir" variable. It
 * first makes sure that path is not a file, then creates or empties it. Next it handles each
 * top-level entry of the installation directory: .install4j and jre folders are copied and left in
 * place, and every other entry is renamed into the backup folder. When a rename fails, as it can
 * across file systems, the entry is copied and then deleted instead. Any exception stops the run,
 * is shown as an error message and gives false; success shows a confirmation and gives true.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class I4jScript_Internal_84 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
         
         try {
             
             File inst = context.getInstallationDirectory();
             // A missing backupDir variable makes toString throw, which lands in the catch block
             // at the end.
             File back = new File(context.getVariable("backupDir").toString());
             
             // check if target backup dir is a file
             if (back.isFile()) {
                 
                 throw new Exception("File [" + back + "] already exists.");
                 
             }
             
             // The notEmpty flag chooses how a failed deletion is handled. When true, doDelete
             // throws and the backup aborts; when false, it only shows an error and keeps going,
             // so one stuck entry does not stop the remaining removals.
             class Deleter {
             
                 /**
                  * Dispatches on type: directories are emptied and then removed through deleteDir,
                  * while plain files go straight to doDelete.
                  */
                 public void delete(File file, boolean notEmpty) throws IOException {
                     
                     if (file.isDirectory()) {
                         
                         deleteDir(file, true, notEmpty);
                         
                     } else {
                         
                         doDelete(file, notEmpty);
                         
                     }
                         
                 }
                 
                 /**
                  * Children are removed first; the delete argument then decides whether the folder
                  * itself goes too. Passing false empties a folder but keeps it, as done for the
                  * backup target.
                  */
                 public void deleteDir(File file, boolean delete, boolean notEmpty) throws IOException {
                     
                     File[] list = file.listFiles();
                     
                     for (File current : list) {
                         
                         delete(current, notEmpty);
                         
                     }
                     
                     if (delete) {
                         
                         doDelete(file, notEmpty); 
                         
                     }
                     
                 }
                 
                 private void doDelete(File file, boolean notEmpty) throws IOException {
                     
                     if (!file.delete()) {
                         
                         if (notEmpty) {
                             
                             throw new IOException("Error deleting file/directory [" + file + "]!");
                             
                         } else {
                             
                             Util.showErrorMessage("Error deleting file/directory [" + file + "]!");
                             
                         }
                         
                     }
                     
                 }
                 
             }
             
             Deleter deleter = new Deleter();
             
             // create backup dir
             
             // create
             if (!back.exists()) {
                 
                 // mkdirs also creates any missing parent folders; false here means the backup
                 // folder could not be made.
                 if (!back.mkdirs()) {
                     
                     throw new Exception("Error creating [" + back + "] directory.");
                     
                 }
                 
             // or empty
             } else {
                 
                 // A non-empty backup folder is cleared with failures treated as fatal and the
                 // folder itself kept, so copying only starts into an empty folder.
                 if (back.list().length != 0) {
                 
                     deleter.deleteDir(back, false, true);
                     
                 }
                 
             }
             
             class Copier {
         
                 /**
                  * Copies orig into the existing folder trgt under its own name, recursing for
                  * directories and streaming bytes for files.
                  */
                 public void copy(File orig, File trgt) throws IOException{
                     
                     if (orig.isDirectory()) {
                         
                         copyDir(orig, trgt);
                         
                     } else {
                         
                         copyFile(orig, trgt);
                         
                     }
                     
                 }
                 
                 /**
                  * Streams the file through a 1024-byte buffer into trgt/orig-name, overwriting
                  * any file already there. Non-IO exceptions are wrapped as the cause of a new
                  * IOException, so callers only ever see IOException.
                  */
                 public void copyFile(File orig, File trgt) throws IOException {
                     
                     InputStream fin = null;
                     OutputStream fout = null;
                     
                     try {
                     
                         fin = new FileInputStream(orig);
                         fout = new FileOutputStream(new File(trgt, orig.getName()));
                         
                         int r;
                         
                         byte[] b = new byte[1024];
                         
                         while ((r = fin.read(b)) != -1) {
                             
                             fout.write(b, 0, r);
                             
                         }
                     
                     } catch (Exception e){
                         
                         if (e instanceof IOException) {
                             
                             throw (IOException) e;
                             
                         } else {
                             
                             IOException ioe = new IOException();
                             ioe.initCause(e);
                             throw ioe;
                             
                             
                         }
                     
                     } finally {
                         
                         // Both streams are closed in finally even if opening or copying failed.
                         // The helpers skip nulls, for example when the input could not be opened
                         // and fout was never assigned.
                         close(fin); close(fout);
                                             
                     }
                     
                 }
                 
                 /**
                  * Creates trgt/orig-name first so the children have a folder to land in, then
                  * copies each child into it. An existing target folder is reused and its contents
                  * merged with the copied ones.
                  */
                 public void copyDir(File orig, File trgt) throws IOException {
                     
                     File nTrgt = new File(trgt, orig.getName());
                     
                     if (!nTrgt.exists()) {
                         
                         boolean result = nTrgt.mkdirs();
                         
                         if (!result) {
                             
                             throw new IOException("Error creating [" + nTrgt + "] directory.");
                             
                         }
                         
                     }
                     
                     if (orig.exists() && orig.isDirectory()) {
                         
                         File[] list = orig.listFiles();
                         
                         for (File file : list) {
                             
                             copy(file, nTrgt);
                             
                         }
                         
                     }
                     
                 }
                 
             
                 /**
                  * Close errors are ignored so that they cannot replace an exception already
                  * thrown from the copy loop.
                  */
                 private void close(InputStream in) {
                     
                     if (in == null)
                         return;
                     
                     try {
                         
                         in.close();
                         
                     } catch (Exception e) {
                         // ignore
                     }
                     
                 }
                 
                 private void close(OutputStream out) {
                     
                     if (out == null)
                         return;
                         
                     try {
                         
                         out.close();
                         
                     } catch (Exception e) {
                         // ignore
                     }
                     
                 }
                 
             }
             
             Copier copier = new Copier();
             
             // move everything out of the installation dir,
             // except .install4j and jre which are only copied
	     
             for (File current : inst.listFiles()) {
                 
                 String name = current.getName();
                 
                 if (current.isDirectory() && (".install4j".equals(name) || "jre".equals(name))) {
                     
                     copier.copy(current, back);
                     
                 } else if (!current.renameTo(new File(back, current.getName()))) {
                     
                     // This is the fallback when renameTo fails. The entry is copied first and
                     // deleted only afterwards, with deletion failures merely reported, so the
                     // data is already in the backup if some originals cannot be removed.
                     copier.copy(current, back);
                     deleter.delete(current, false);
                     
                 } 
                 
             }
             
             Util.showMessage("Backup complete.\nPress OK to continue.");

	     return true;
	         
         } catch (Exception e) {
             
             Util.showErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
             return false;
             
         }	
	     
	}

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallAction action = (InstallAction) args[1];
        return PrimitiveWrapper.wrap(eval(context, action));
    }
}
