/*
 * Asks the user, in a loop of two yes/no dialogs, whether to upgrade the installation already
 * found or to uninstall it. It records the answer as a boolean installer variable and hands the
 * wrapped result back to the install4j script runner.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JOptionPane;

public class I4jScript_Internal_73 extends Script {

    /**
     * This method cannot return false. Declining both dialogs starts another round, so it only
     * exits by returning true after setting exactly one of "mode.upgrade" or "mode.uninstall".
     */
    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
         // keep asking until either upgrade or uninstall is confirmed
         while (true) {
             
             int upgrade = JOptionPane.showConfirmDialog(null, "Previous version found. Perform upgrade?", "Upgrade", JOptionPane.YES_NO_OPTION);
             
             if (upgrade == JOptionPane.YES_OPTION) {
                 
                 context.setVariable("mode.upgrade", true);
                 
                 return true;
                 
             }
             
             // The prompt names the installation directory so the user sees which folder the
             // deletion covers before agreeing.
             int remove = JOptionPane.showConfirmDialog(null, "Uninstall current version?\nAll files located in [" + context.getInstallationDirectory() + "] will be deleted!", "Uninstall", JOptionPane.YES_NO_OPTION);
             
             if (remove == JOptionPane.YES_OPTION) {
                 
                 context.setVariable("mode.uninstall", true);
                 
                 return true;
                 
             }
             
         }
         
    }

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallAction action = (InstallAction) args[1];
        return PrimitiveWrapper.wrap(eval(context, action));
    }
}
