/*
 * Scans the installer's components and, for each of two specific component names that is selected,
 * sets a matching boolean variable, "server.installed" or "manager.installed", which other
 * condition scripts read. It always returns true.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.util.Collection;

public class I4jScript_Internal_77 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
     // The raw Collection double cast only retypes the returned collection for the enhanced for
     // loop; each element is still cast as it is read.
     for (InstallationComponentSetup c : (Collection<InstallationComponentSetup>) (Collection) context.getInstallationComponents()) {
             
             if ("ELRORIO Secure FTP Server".equals(c.getName()) && c.isSelected()) {
                 
                 // Flags are only ever set to true here and never cleared, so an unselected
                 // component leaves any earlier value in place.
                 context.setVariable("server.installed", true);
                 
             }
             
             if ("ELRORIO Secure FTP Server Manager".equals(c.getName()) && c.isSelected()) {
                 
                 context.setVariable("manager.installed", true);
                 
             }
             
         }
             
         return true;
         
    }

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallAction action = (InstallAction) args[1];
        return PrimitiveWrapper.wrap(eval(context, action));
    }
}
