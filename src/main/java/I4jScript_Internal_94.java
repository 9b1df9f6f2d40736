/*
 * True only when both "server.installed" and "manager.started" are true. It combines the
 * component-selection flag with a flag this script only reads, and unattended mode does not affect
 * the result.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_94 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
     if (context.getBooleanVariable("server.installed") && context.getBooleanVariable("manager.started")) {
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
