/*
 * True only when "manager.started" is true and the installer shows a user interface. An unattended
 * run gives false whatever the flag holds.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_95 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
     if (context.getBooleanVariable("manager.started") && !context.isUnattended()) {
         return true;
     }
         
     return false;
         
    }

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallAction action = (InstallAction) args[1];
        return PrimitiveWrapper.wrap(eval(context, action));
    }
}
