/*
 * Restores user settings from the backup directory into the fresh installation. From the backup's
 * top level it copies every subfolder except .install4j, jre, doc, http, libs and var, plus files
 * ending in .cfg, .dat, .lic or .vmoptions. It then copies the actions, ext and jdbc subfolders of
 * libs and one logo image under http/img. A local Copier does the recursive copying and a local
 * CopyFilter selects the top-level entries. Any exception aborts the restore and shows its full
 * stack trace; success shows a message and returns true.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class I4jScript_Internal_86 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
     try {
         
         File inst = context.getInstallationDirectory();
         File back = new File(context.getVariable("backupDir").toString());
         
         class Copier {
         
             public void copy(File orig, File trgt) throws IOException{
                 
                 if (orig.isDirectory()) {
                     
                     copyDir(orig, trgt);
                     
                 } else {
                     
                     copyFile(orig, trgt);
                     
                 }
                 
             }
             
             public void copyFile(File orig, File trgt) throws IOException {
                 
                 // Skipping a missing source lets a single optional file, such as the logo image,
                 // be absent from the backup without failing the restore.
                 if (!orig.exists()) {
                     
                     return;
                     
                 }
                 
                 InputStream fin = null;
                 OutputStream fout = null;
                 
                 try {
                 
                     fin = new FileInputStream(orig);
                     // The target is the folder trgt plus the source name, so trgt must already
                     // exist. A file of that name already there is overwritten.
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
                     
                     // Closing happens in finally on both success and failure. Nulls left by a
                     // failed open are skipped by the helpers.
                     close(fin); close(fout);
                                         
                 }
                 
             }
             
             /**
              * mkdirs runs before orig is checked, so the target folder is created even when the
              * source is missing. For example, if backup/libs/ext is absent, an empty libs/ext is
              * still made in the installation.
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
              * Close failures are swallowed so they cannot replace an exception already
              * propagating out of copyFile.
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
         
         class CopyFilter implements FileFilter {
             
             /**
              * The extension test applies only to top-level files, while accepted subfolders are
              * copied whole. For example, a top-level conf folder is copied in full, server.cfg is
              * copied, and readme.txt is skipped.
              */
             public boolean accept(File pathname) {
                 
                 String name = pathname.getName();
                 
                 if (pathname.isDirectory()) {
                     
                     if (".install4j".equals(name) || "jre".equals(name) || 
                         "doc".equals(name) || "http".equals(name) || "libs".equals(name) || "var".equals(name)) {
                         
                         return false;
                         
                     }
                     
                     return true;
                     
                 } else {
                     
                     if (name.endsWith(".cfg") || name.endsWith(".dat") || name.endsWith(".lic") || name.endsWith(".vmoptions")) {
                         
                         return true;
                         
                     } else {
                         
                         return false;
                         
                     }
                     
                 }
                 
             }
             
         }
         
         CopyFilter filter = new CopyFilter();
         
         File[] list = back.listFiles(filter);
         
         for (File file : list) {
             
             // Each accepted entry lands in the installation root under its own name, overwriting
             // files already there.
             copier.copy(file, inst);
             
         }
         
         // libs folder
         File backLibs = new File(back, "libs");
         File instLibs = new File(inst, "libs");
         
         // Only these three libs subfolders are carried over, each into inst/libs; other backed-up
         // libs content is left out.
         copier.copyDir(new File(backLibs, "actions"), instLibs);
         copier.copyDir(new File(backLibs, "ext"), instLibs);
         copier.copyDir(new File(backLibs, "jdbc"), instLibs);
         
         // FTP server icon
        copier.copyFile(new File(back, "http/img/logo.gif"), new File(inst, "http/img"));
         
         Util.showMessage("Previous settings restored.\nPress OK to continue.");
     
	     return true;
	         
      } catch (Exception e) {
         
         // The full stack trace, not only the message, goes into the dialog, so the failing path
         // and step can be seen.
         StringWriter w = new StringWriter();
         e.printStackTrace(new PrintWriter(w));
          
         Util.showErrorMessage(w.toString());
         return false;
         
      }
	     
	}

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallAction action = (InstallAction) args[1];
        return PrimitiveWrapper.wrap(eval(context, action));
    }
}
