package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainSaveListener;
import com.elrorio.inet.mft.subsystems.gui.operation.KeyUsageCheckTask;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashSet;

public class KeyManagerController2 implements VjListener,KeyPairListener,KeyPairSaver,KeyOperationCallback,KeyManagerCallback3,KeyStoreListener,KeyActionDialogListener,CcListener,ResultCallback,RecordListener,ProgressListener3,DomainSaveListener
{
    private final KeyPairController view;
    private final KeyPairEntry2 importAction;
    private final KeyPairGenerationController generateAction;
    private final CsrExporter csrAction;
    private final CertificateController certificateAction;
    private final KeyActionDialog confirmDialog;
    private final CertificateExportController certificateChainAction;
    private final PublicKeyExportController publicKeyAction;
    private final KeyPairSaveController keyPairAction;
    private final KeyDialogs renameAction;
    private final KeyUsageCheckTask removeAction;
    private KeyPairMap keyPairMap;
    private String selectedAlias;
    private KeyPairRecord selectedRecord;
    
    public static KeyManagerController2 create(Component parent,KeyPairController view)
    {
        return new KeyManagerController2(
            view,
            KeyPairEntry2.create(parent),
            KeyPairGenerationController.create(parent),
            CsrExporter.create(parent),
            CertificateController.create(parent),
            new KeyActionDialog(parent),
            CertificateExportController.create(parent),
            PublicKeyExportController.create(parent),
            KeyPairSaveController.create(parent),
            new KeyDialogs(parent),
            KeyUsageCheckTask.create(parent)
        );
    }
    
    public KeyManagerController2(KeyPairController view,KeyPairEntry2 importAction,KeyPairGenerationController generateAction,CsrExporter csrAction,CertificateController certificateAction,KeyActionDialog confirmDialog,
        CertificateExportController certificateChainAction,PublicKeyExportController publicKeyAction,KeyPairSaveController keyPairAction,KeyDialogs renameAction,
        KeyUsageCheckTask removeAction)
    {
        Assert.notNull(view);
        this.view=view;
        Assert.notNull(importAction);
        this.importAction=importAction;
        Assert.notNull(generateAction);
        this.generateAction=generateAction;
        Assert.notNull(csrAction);
        this.csrAction=csrAction;
        Assert.notNull(certificateAction);
        this.certificateAction=certificateAction;
        Assert.notNull(confirmDialog);
        this.confirmDialog=confirmDialog;
        Assert.notNull(certificateChainAction);
        this.certificateChainAction=certificateChainAction;
        Assert.notNull(publicKeyAction);
        this.publicKeyAction=publicKeyAction;
        Assert.notNull(keyPairAction);
        this.keyPairAction=keyPairAction;
        Assert.notNull(renameAction);
        this.renameAction=renameAction;
        Assert.notNull(removeAction);
        this.removeAction=removeAction;
    }

    public void loadKeys(Keys keys)
    {
        view.setListener(this);
        try
        {
            keyPairMap=new KeyPairMap(keys.getKeyPairs());
            view.setKeyPairs(keyPairMap);
        }
        catch(Exception e)
        {
        }
    }

    public KeyPairMap getKeyPairMap()
    {
        return keyPairMap;
    }

    public void onAdd(KeyPairController view)
    {
        importAction.start(this,getAliasSet());
    }

    public void onRemove(KeyPairController view)
    {
        generateAction.start(this,getAliasSet());
    }

    public void onCreate(KeyPairController view,String alias,KeyPairRecord record)
    {
        csrAction.start(this,record);
    }

    public void onRename(KeyPairController view,String alias,KeyPairRecord record)
    {
        certificateAction.start(this,alias);
    }

    public void onExport(KeyPairController view,String alias,KeyPairRecord record)
    {
        selectedAlias=alias;
        selectedRecord=record;
        confirmDialog.show(this);
    }

    public void onDelete(KeyPairController view,String alias,KeyPairRecord record)
    {
        removeAction.checkKeyUsage(this,alias);
    }

    public void onKeyPairAdded(KeyPairEntry2 entry,String alias,KeyPairRecord record)
    {
        keyPairMap.set(alias,record);
        view.setKeyPairs(keyPairMap);
    }

    public void onKeyPairRemoved(KeyPairEntry2 entry)
    {
    }

    public void onGenerated(KeyPairGenerationController action,String alias,KeyPairRecord record)
    {
        keyPairMap.set(alias,record);
        view.setKeyPairs(keyPairMap);
    }

    public void onGenerateCancelled(KeyPairGenerationController action)
    {
    }

    public void handle(CsrExporter action)
    {
    }

    public void onCertificatesImported(CertificateController action,String alias,Certificate[] certificates)
    {
        keyPairMap.get(alias).setCertificates(certificates);
        view.setKeyPairs(keyPairMap);
    }

    public void onCertificateCancelled(CertificateController action)
    {
    }

    public void onAdd(KeyActionDialog view)
    {
        boolean singleItem=KeyManagerPanel.singleItemMode;
        confirmDialog.close();
        if(confirmDialog.isFirstOptionSelected())
        {
            certificateChainAction.start(this,selectedRecord.getCertificates()[0]);
            if(!singleItem)
            {
                return;
            }
        }
        if(confirmDialog.isSecondOptionSelected())
        {
            publicKeyAction.start(this,selectedRecord.getPublic());
            if(!singleItem)
            {
                return;
            }
        }
        keyPairAction.start(this,selectedAlias,selectedRecord);
    }

    public void onRemove(KeyActionDialog action)
    {
        confirmDialog.close();
    }

    public void onSelect(CertificateExportController action)
    {
    }

    public void onPublicKeyDone(PublicKeyExportController action)
    {
    }

    public void onKeyPairDone(KeyPairSaveController action)
    {
    }

    public void showMessage(String alias)
    {
        keyPairMap.remove(alias);
        view.setKeyPairs(keyPairMap);
    }

    public void onStart()
    {
    }

    public void onFinish()
    {
    }

    public void completed(KeyUsageCheckTask action,String alias,boolean result)
    {
        if(result)
        {
            renameAction.notifyResult(this,alias);
            if(!KeyManagerPanel.singleItemMode)
            {
                return;
            }
        }
        renameAction.confirmAction(this,alias);
    }

    public void cancelled(KeyUsageCheckTask action)
    {
    }

    private Collection<String> getAliasSet()
    {
        return new HashSet<String>(CollectionTools.list(keyPairMap.getAliases()));
    }
}
