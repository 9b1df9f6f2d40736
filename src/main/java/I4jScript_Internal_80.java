/*
 * Fills the combo box handed over by the script runner with the system's IPv4 addresses as
 * returned by NetworkInterfaceInfo, one item per address in the returned order. It returns null
 * because nothing is produced besides the added items.
 */
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.JComboBox;

public class I4jScript_Internal_80 extends Script {

    private void eval(Context context, FormComponent component, FormEnvironment env, JComboBox ips) throws Exception {
     
     // Any failure while listing addresses is swallowed, leaving the combo box with only the items
     // it already had, possibly none, instead of ending the script with an error.
     try {
         
         String[] list = NetworkInterfaceInfo.getSystemInet4Addresses();
         
         for (int i = 0; i < list.length; i++) {
             
             ips.addItem(list[i]);
             
         }
         
     } catch (Exception e) {}
     
   }

    protected Object evaluate(Object[] args) throws Exception {
        Context context = (Context) args[0];
        FormComponent component = (FormComponent) args[1];
        FormEnvironment env = (FormEnvironment) args[2];
        JComboBox ips = (JComboBox) args[3];
        eval(context, component, env, ips);
        return null;
    }
}
