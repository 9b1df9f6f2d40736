package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

/*
 * Background task that stores a trading partner.
 */
public class StoreTradingPartnerTask extends BackgroundTask implements DetailedErrorDialog.Listener
{

    private final com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog errorView;
    private PartnerListener callback;
    private String partnerId;
    private TradingPartner partner;
    private static final String registryKey = xorString(xorChars(""));

    public StoreTradingPartnerTask(BackgroundTaskView view, com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog errorView)
    {
        super(view);
        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog view)
    {
        view.hide();
        this.callback.onPartnerDetached(this);
    }

    public void startStore(PartnerListener callback, String partnerId, TradingPartner partner)
    {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(partnerId);
        this.partnerId = partnerId;
        Assert.notNull(partner);
        this.partner = partner;
        start();
    }

    protected void run() throws Exception
    {
        Manager manager = (Manager) Registry.get(registryKey);
        manager.storeTradingPartner(this.partnerId, this.partner);
    }

    protected void taskCompleted()
    {
        this.callback.onPartnerChanged(this, this.partner);
    }

    protected void taskCancelled()
    {
        this.callback.onPartnerDetached(this);
    }

    protected void taskError(Exception exception)
    {
        this.errorView.showError(exception);
        this.errorView.show(this);
    }




        private static char[] xorChars(String s)
        {
            char[] chars = s.toCharArray();
            if (chars.length < 2)
                chars[0] ^= 54;
            return chars;
        }

        private static String xorString(char[] chars)
        {
            for (int i = 0, l = chars.length; i < l; ++i)
                chars[i] ^= i % 5 == 0 ? 125 : i % 5 == 1 ? 20 : i % 5 == 2 ? 102 : i % 5 == 3 ? 117 : 54;
            return new String(chars).intern();
        }
}
