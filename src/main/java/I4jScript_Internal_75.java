/*
 * Returns the "mode.upgrade" installer variable as a wrapped boolean, so the outcome follows
 * whatever upgrade choice was recorded in the shared installer context when this runs.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_75 extends Script {

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        
        return context.getBooleanVariable("mode.upgrade");
        
    }

    protected Object evaluate(Object[] args) throws Exception {
        InstallerContext context = (InstallerContext) args[0];
        InstallerScreen screen = (InstallerScreen) args[1];
        return PrimitiveWrapper.wrap(eval(context, screen));
    }
}
