package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Keys;
import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.inet.lb.subsystems.management.ManagementApi;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

/**
 * Background task that passes the keys to the management subsystem and stores them in the runtime registry.
 */
@SuppressWarnings({
	"CaughtExceptionImmediatelyRethrown",
	"ReuseOfLocalVariable",
	"magic",
	"WeakerAccess",
	"ClassNamingConvention",
})
public class KeyUploadTask extends BackgroundTask implements DetailedErrorDialog.Listener
{

	private final ManagerErrorDialog errorDialog;
	private KeyStoreListener2 callback;
	private Keys keys;

    public static boolean skipFlag;

    private static final String managerKey;

	public static KeyUploadTask create(Component parent)
	{
        return new KeyUploadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public KeyUploadTask(BackgroundTaskView view, ManagerErrorDialog errorDialog)
    {
        super(view);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    @Override
    public void onClose(DetailedErrorDialog keyPairUploadTaskFailedErrorDialog)
    {
        keyPairUploadTaskFailedErrorDialog.hide();
        callback.onRecordRemoved(this);
    }

    public void execute(KeyStoreListener2 callback, Keys keys)
    {
        Assert.notNull(callback);
        this.callback = callback;

        Assert.notNull(keys);
        this.keys = keys;

        start();
    }

    @Override
    protected void run() throws Exception
    {
        ManagementApi manager = (ManagementApi) RuntimeRegistry.lookup(managerKey);
        manager.setKeys(keys);
        RuntimeRegistry.setKeys(keys);
    }

    @Override
    protected void taskCompleted()
    {
        callback.onRecordAdded(this, keys);
    }

    @Override
    protected void taskCancelled()
    {
        callback.onRecordRemoved(this);
    }

    @Override
    protected void taskError(Exception e)
    {
        errorDialog.setError(e);
        errorDialog.show(this);
    }

    static
    {
        managerKey = decodeString(decodeChars(""));
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            //noinspection MagicNumber
            chars[0] ^= 92;
        return chars;
    }

    private static String decodeString(char chars[]) {
        int i, j;
        char chars1[];
        int k;
        char c;
        j = (chars1 = chars).length;
        for(i = 0; j > i; i++)
        {
            k = i;
            c = chars1[k];

            switch(i % 5)
            {

                case 0:
                    chars1[k] = (char) (c ^ (93));
                    break;

                case 1:
                    chars1[k] = (char) (c ^ (52));
                    break;

                case 2:
                    chars1[k] = (char) (c ^ (114));
                    break;

                case 3:
                    chars1[k] = (char) (c ^ (96));
                    break;

                default:
                    chars1[k] = (char) (c ^ (92));
                    break;

            }

        }

        return (new String(chars1)).intern();
    }

}
