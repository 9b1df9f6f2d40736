package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.Administrator;
import com.elrorio.inet.mftserver.operation.AdministratorConfirmationService;
import com.elrorio.inet.mftserver.operation.PasswordVerifier;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PhoneConfirmationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Parameters;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PhoneFactorConfirmationService implements AdministratorConfirmationService,
    PhoneConfirmationService
{

  // Decodes the string table
  static
  {
          String [] strings = new String [2];
          int stringIndex = 0;
          String rawStringData = "";
          int rawStringLength = rawStringData.length();
          char stringDataPart = 23;
          int i = -1;
          while (true) {
            String part = rawStringData.substring(++i, i + stringDataPart);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
              int xorKey;
              switch (j % 7) {
                case 0:
                  xorKey = 29;
                  break;
                case 1:
                  xorKey = 49;
                  break;
                case 2:
                  xorKey = 95;
                  break;
                case 3:
                  xorKey = 58;
                  break;
                case 4:
                  xorKey = 39;
                  break;
                case 5:
                  xorKey = 78;
                  break;
                default:
                  xorKey = 81;
                  break;
              }
              chars[j] = (char) (chars[j] ^ (15 ^ xorKey));
              j++;
            } while (j < chars.length);
            String string = new String(chars).intern();
            strings[stringIndex++] = string;
            i += stringDataPart;
            if (i < rawStringLength) {
              stringDataPart = rawStringData.charAt(i);
            } else {
              break;
            }
          }
          stringTable = strings;
        }  
 private final PFAuth phoneFactorAuth;

    public PhoneFactorConfirmationService(PFAuth phoneFactorAuth)
    {
        Parameters.assertNotNull(phoneFactorAuth);
        this.phoneFactorAuth = phoneFactorAuth;
    }

    @Override
    public void confirm(Administrator administrator, AuthenticationCredentials credentials, PasswordVerifier verifier) throws Exception
    {
        administrator.confirm(this);
    }

    @Override
    public void confirm(String username, Phone phone) throws Exception
    {
        requirePhone(phone);

        PFAuthResult result = phoneFactorAuth.authenticate(username, phone.getCode(), phone.getNumber(), phone.getExtension(), null);

        requireAuthenticated(result);
    }

    private void requirePhone(Phone phone) throws Exception
    {
        if (phone == null)
        {
            throw new Exception(stringTable[0]);
        }
    }

    private void requireAuthenticated(PFAuthResult result) throws Exception
    {
        if (!result.getAuthenticated())
        {
            throw new Exception(String.format(stringTable[1], result.getCallStatus(), 
                                                         result.getCallStatusString(), 
                                                         result.getMessageError()));
        }
    }
    private static final String[] stringTable;
}
