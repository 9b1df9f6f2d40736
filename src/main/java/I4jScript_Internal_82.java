/*
 * Deletes everything in the installation directory except top-level directories named .install4j
 * and jre. A local Deleter walks the tree depth first, removing files before their parent folders,
 * and a local DeleteFilter picks which top-level entries to remove. The first file that cannot be
 * deleted aborts the walk with an IOException whose message is shown; the method then returns
 * false, and the entries not yet reached stay in place. On success it shows a completion message
 * and returns true.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class I4jScript_Internal_82 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
     try {
     
         class Deleter {
     
             /**
              * The filter is applied only at the top level. Everything inside an accepted folder
              * is deleted regardless of its name.
              */
             public void delete(FileFilter filter) throws IOException{
                 File[] list = context.getInstallationDirectory().listFiles(filter);
                 for (File file : list) {
                     if (file.isDirectory()) {
                         delete(file);
                     } else {
                         doDelete(file);
                     }
                 }
             }
             
             /**
              * Empties the folder depth first and only then removes the folder itself, because
              * File.delete cannot remove a non-empty directory.
              */
             public void delete(File file) throws IOException {
                 
                 File[] list = file.listFiles();
                 for (File current : list) {
                     if (current.isDirectory()) {
                         delete(current);
                     } else {
                         doDelete(current);
                     }
                 }
                 
                 doDelete(file); 
                     
             }
             
             private void doDelete(File file) throws IOException {
                 
                 // Turns File.delete's false return into an exception, so a single undeletable
                 // entry stops the whole cleanup.
                 if (!file.delete()) {
                     
                     throw new IOException("Error deleting file [" + file + "]!");
                     
                 }
                 
             }
         
         }
         
         Deleter deleter = new Deleter();
         
         class DeleteFilter implements FileFilter {
             
             public boolean accept(File pathname) {
                 
                 String name = pathname.getName();
                 
                 if (pathname.isDirectory()) {
                     
                     // Only directories are kept back. A plain file named jre or .install4j is
                     // still accepted and deleted.
                     if (".install4j".equals(name) || "jre".equals(name)) {
                         
                         return false;
                         
                     }
                     
                     return true;
                     
                 } else {
                     
                     return true;
                     
                 }
                 
             }
             
         }
         
         DeleteFilter filter = new DeleteFilter();
         
         deleter.delete(filter);    
         
         Util.showMessage("Cleanup complete.\nPress OK to continue.");
         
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
