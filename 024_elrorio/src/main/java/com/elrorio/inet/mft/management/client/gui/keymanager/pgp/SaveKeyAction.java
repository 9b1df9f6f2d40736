package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class SaveKeyAction
  extends ContextAction
{
  private static final String[] strings;
  // Passphrase that protects the secret keys held in memory.
  private static final char[] passphrase;
  private final PgpKeysPanel manager;
  private final Logger logger;
  
  public SaveKeyAction(EventContext context, PgpKeysPanel manager)
  {
    super(context, strings[5], strings[6]);
    Assert.notNull(manager);
    
    this.manager = manager;
    logger = Logger.getLogger(strings[4]);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    Object keyRing = getSelectedKeyRing();
    if (keyRing == null) {
      return;
    }
    KeyEntryPanel entryPanel = new KeyEntryPanel(context, keyRing instanceof PGPSecretKeyRing);
    
    StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, strings[8]).toString(), entryPanel, context);
    while (dialog.confirm()) {
      if (saveKeyRing(keyRing, entryPanel.getFileKeyPath(), 
        entryPanel.getPassword(), 
        entryPanel.getKeyRingFilePath())) {
        break;
      }
    }
  }
  
  private Object getSelectedKeyRing()
  {
    KeyNode node = manager.getSelectedKeyNode();
    if ((node instanceof PublicKeyView)) {
      return ((PublicKeyView)node).getKeyRing();
    }
    if ((node instanceof SecretKeyView)) {
      return ((SecretKeyView)node).getKeyRing();
    }
    return null;
  }
  
  private boolean saveKeyRing(Object keyRing, String sf, char[] password, String pf)
  {
    if ((keyRing instanceof PGPSecretKeyRing))
    {
      PGPSecretKeyRing ring = (PGPSecretKeyRing)keyRing;
      return (saveSecretKeyRing(ring, sf, password)) && (exportPublicKeyRing(ring, pf));
    }
    return savePublicKeyRing((PGPPublicKeyRing)keyRing, pf);
  }
  
  private boolean saveSecretKeyRing(PGPSecretKeyRing ring, String filePath, char[] password)
  {
    if (!StringTools.isValidString(filePath)) {
      return true;
    }
    FileOutputStream out = null;
    ArmoredOutputStream aout = null;
    try
    {
      if (!canWriteFile(filePath)) {
        return false;
      }
      out = new FileOutputStream(filePath);
      aout = new ArmoredOutputStream(out);
      ring = PGPSecretKeyRing.copyWithNewPassword(ring, passphrase, password, 4, new SecureRandom(), strings[0]);
      ring.encode(aout);
      return true;
    }
    catch (Exception ex)
    {
      logger.log(Level.WARNING, strings[7], ex);
    }
    finally
    {
      IOTools.close(aout);
      IOTools.close(out);
    }
    return false;
  }
  
  private boolean savePublicKeyRing(PGPPublicKeyRing ring, String filePath)
  {
    if (!StringTools.isValidString(filePath)) {
      return true;
    }
    FileOutputStream out = null;
    ArmoredOutputStream aout = null;
    try
    {
      if (!canWriteFile(filePath)) {
        return false;
      }
      out = new FileOutputStream(filePath);
      aout = new ArmoredOutputStream(out);
      ring.encode(aout);
      return true;
    }
    catch (Exception ex)
    {
      logger.log(Level.WARNING, strings[1], ex);
    }
    finally
    {
      IOTools.close(aout);
      IOTools.close(out);
    }
    return false;
  }
  
  private boolean exportPublicKeyRing(PGPSecretKeyRing ring, String filePath)
  {
    int flag = PgpKeysPanel.guardFlag;
    if (!StringTools.isValidString(filePath)) {
      return true;
    }
    FileOutputStream out = null;
    ArmoredOutputStream aout = null;
    try
    {
      out = new FileOutputStream(filePath);
      aout = new ArmoredOutputStream(out);
      
      PGPKeyPair masterKey = new PGPKeyPair(ring.getPublicKey(), ring.getSecretKey().extractPrivateKey(passphrase, strings[0]));
      
      PGPKeyRingGenerator generator = new PGPKeyRingGenerator(16, 
        masterKey, masterKey.getPublicKey().getUserIDs().next().toString(), 0, 
        
        null, true, 
        
        null, null, new SecureRandom(), strings[0]);
      
      int ix = 0;
      
      // The first secret key is the master key; the rest are added as sub keys.
      Iterator iter = ring.getSecretKeys();
      while (iter.hasNext())
      {
        PGPSecretKey key = (PGPSecretKey)iter.next();
        if (ix++ != 0)
        {
          PGPKeyPair keyPair = new PGPKeyPair(key.getPublicKey(), key.extractPrivateKey(passphrase, strings[0]));
          generator.addSubKey(keyPair);
          
          if (flag != 0) {
            break;
          }
        }
      }
      PGPPublicKeyRing pkr = generator.generatePublicKeyRing();
      
      pkr.encode(aout);
      
      return true;
    }
    catch (Exception ex)
    {
      logger.log(Level.WARNING, strings[1], ex);
    }
    finally
    {
      IOTools.close(aout);
      IOTools.close(out);
    }
    return false;
  }
  
  private boolean canWriteFile(String filePath)
  {
    File file = new File(filePath);
    return (!file.exists()) || (confirmOverwrite(file.getAbsolutePath()));
  }
  
  private boolean confirmOverwrite(String filePath)
  {
    return new Confirmation(context, strings[3], strings[2]).show(filePath);
  }
  
  static
  {
    String[] decryptedStrings = { 
      decodeString(toCharArrayXor("")), 
      decodeString(toCharArrayXor("")), 
      decodeString(toCharArrayXor("")), 
      decodeString(toCharArrayXor("")), 
      decodeString(toCharArrayXor("")), 
      decodeString(toCharArrayXor("")), 
      decodeString(toCharArrayXor("")), 
      decodeString(toCharArrayXor("")), 
      decodeString(toCharArrayXor("")) };
    
    strings = decryptedStrings;
    
    passphrase = decodeString(toCharArrayXor("")).toCharArray();
  }
  
  private static char[] toCharArrayXor(String str)
  {
    char[] convertedChars = str.toCharArray();
    if (convertedChars.length < 2) {
      convertedChars[0] ^= 'A';
    }
    return convertedChars;
  }
  
  // Decodes an obfuscated string constant with a repeating five-character XOR key.
  private static String decodeString(char[] convertedChars)
  {
    for (int ix = 0; ix < convertedChars.length; ix++) {
      convertedChars[ix] = ((char)(convertedChars[ix] ^ ("" + 'P' + 'r' + '{' + 'Q' + 'A').charAt(ix % 5)));
    }
    return new String(convertedChars).intern();
  }
}
