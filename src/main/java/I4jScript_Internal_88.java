/*
 * Negates the "mode.upgrade" variable. The result is true for any run where no upgrade choice was
 * recorded, including an uninstall choice.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_88 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
        return !context.getBooleanVariable("mode.upgrade");
        
    }

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallAction action = (InstallAction) args[1];
        return PrimitiveWrapper.wrap(eval(context, action));
    }
}
