/*
 * Wraps the "manager.installed" flag as the result. The component scan sets that flag to true only
 * for a selected manager component.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_91 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
         return context.getBooleanVariable("manager.installed");
         
    }

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallAction action = (InstallAction) args[1];
        return PrimitiveWrapper.wrap(eval(context, action));
    }
}
