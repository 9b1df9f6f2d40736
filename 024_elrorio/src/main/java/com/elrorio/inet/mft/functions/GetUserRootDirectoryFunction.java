package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.Function;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.util.Map;

@SuppressObfuscation
public class GetUserRootDirectoryFunction
        extends Function {

  private final EventContext context;
  private static final String[] strings = {decodeXor(toXorChars("")),
          decodeXor(toXorChars("")),
          decodeXor(toXorChars("")),
          decodeXor(toXorChars(""))};

  public GetUserRootDirectoryFunction(EventContext context) {
    Assert.notNull(context);
    this.context = context;
  }

  private GetUserRootDirectoryFunction() {
    this(new CommonEventContext(""));
  }

  @Override
  public String getName() {
    return strings[2];
  }

  @Override
  public Map<String, String> getTemplates() {
    return CollectionTools.map(
      Pair.pair(strings[1], strings[0])
    );
  }

  @Override
  public Resources getHelp() {
    return new Resources(strings[3]);
  }

  @Override
  public Object evaluate(Object[] args) {

    int depth = GetServerVersionFunction.parseDepth;
    try {
      AccountLookupRequest request = new AccountLookupRequest(args[0].toString());
      Account account = context.post(request).getAccount();
      String emptyPath = PathUtils.emptyPath();
      String emptyPathSep = emptyPath + PathUtils.getSeparatorString();
      VirtualFileDescriptor[] resources = account.getResources();
      for (VirtualFileDescriptor resource : resources) {
        String path = resource.getPath();
        if (emptyPath.equals(path) || emptyPathSep.equals(path)) {
          if (resource instanceof VirtualLocalFileDescriptor) {
            VirtualLocalFileDescriptor r = (VirtualLocalFileDescriptor) resource;
            return r.getRealPath();
          }
          return "";
        }
        if (depth != 0) {
          break;
        }
      }

      return "";
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public String toString() {
    return getName();
  }

  // First step of decoding an obfuscated string literal.
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 65);
    }

    return chars;
  }

  // XORs each character with a key chosen by its position.
  private static String decodeXor(char[] str) {
    for (int i = 0; i < str.length; ++i) {
      int r = 65;
      switch (i % 5) {
        case 0:
          r = 1;
          break;
        case 1:
          r = 47;
          break;
        case 2:
          r = 69;
          break;
        case 3:
          r = 98;
          break;
        default:
          r = 65;
      }

      str[i] = (char) (str[i] ^ r);
    }

    return (new String(str)).intern();
  }

}
