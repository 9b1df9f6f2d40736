/*
 * Returns the "server.installed" flag, which the component scan sets to true when the server
 * component is selected, as a wrapped boolean.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_89 extends Script {

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
     
         return context.getBooleanVariable("server.installed");
         
    }

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallAction action = (InstallAction) args[1];
        return PrimitiveWrapper.wrap(eval(context, action));
    }
}
