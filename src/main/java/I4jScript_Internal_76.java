/*
 * Validates the backup directory chosen on a form screen before the installer moves on. It rejects
 * the installation directory itself or any folder inside it, rejects a path naming an existing
 * file, and asks before accepting a non-empty folder. Each rejection shows an error message and
 * returns false, while true lets the screen proceed. Any exception, such as a missing "backupDir"
 * variable making toString throw, is reported as a generic selection error.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

import javax.swing.JOptionPane;

public class I4jScript_Internal_76 extends Script {

    private boolean eval(InstallerContext context, InstallerScreen screen, FormEnvironment env) throws Exception {
         
         try {
         
         File dir = new File(context.getVariable("backupDir").toString());
         
         File installDir = context.getInstallationDirectory();
         
         // check if backup and install dirs are the same
         if (dir.equals(installDir) || dir.getAbsolutePath().startsWith(installDir.getAbsolutePath() + File.separator)) {
         
             
             // Reached when the path equals the installation directory or, through the
             // separator-terminated prefix test, lies inside it. With /opt/app as the install dir,
             // /opt/app/bk matches but /opt/app2 does not.
             Util.showErrorMessage("Cannot use installation directory for backup.");
             return false;
             
         // check if backup dir is a file
         } else if (dir.isFile()) {
             
             Util.showErrorMessage("File [" + dir + "] already exists.");
             return false;
             
         // check if backup dir is not empty
         } else {
             
             // listFiles gives null for a path that does not exist yet, so a folder still to be
             // created passes this check.
             File[] list = dir.listFiles();
             
                 if (list != null && list.length > 0) {
                     
                     // Any answer other than Yes, including closing the dialog, rejects the
                     // folder. Yes only approves it; no entries are deleted here.
                     if (JOptionPane.showConfirmDialog(null, "[" + dir + "] directory is not empty. Delete entries?", "Backup Directory Not Empty", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                         
                         Util.showErrorMessage("Cannot backup data into non-empty directory.");
                         return false;
                         
                     }
                     
                 }
             
         }
         
         return true;
         
        } catch (Exception e) {
            
            Util.showErrorMessage("Select correct backup directory.");
            return false;
                
        }
        
         
    }

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallerScreen screen = (InstallerScreen) args[1];
        FormEnvironment env = (FormEnvironment) args[2];
        return PrimitiveWrapper.wrap(eval(context, screen, env));
    }
}
