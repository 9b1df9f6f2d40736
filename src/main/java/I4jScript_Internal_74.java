/*
 * Reports whether the application registry knows an installation in the current installation
 * directory, and returns that answer as a wrapped boolean to the install4j script runner.
 */
import com.install4j.api.ApplicationRegistry;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_74 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
         
         ApplicationRegistry.ApplicationInfo app = ApplicationRegistry.getApplicationInfoByDir(context.getInstallationDirectory());
         // A null lookup result means no registered application lives in that directory, so the
         // answer is false.
         if (app != null) {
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
