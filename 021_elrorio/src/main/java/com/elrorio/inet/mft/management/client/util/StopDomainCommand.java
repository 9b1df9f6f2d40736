package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class StopDomainCommand extends AbstractCommand{

 private static final PairOption DOMAIN_OPT=new PairOption(decodeString(toXorChars("")),decodeString(toXorChars("")),false,Integer.MAX_VALUE);
 private static final SingleOption HELP_OPT=new SingleOption(decodeString(toXorChars("")),false,Integer.MAX_VALUE);

 private static final CommandLine CMD=new CommandLine(new Option[]{DOMAIN_OPT,HELP_OPT});

 private final String domain;
 private static final String[] strings=new String[]{
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars("")),
  decodeString(toXorChars(""))
 };

 public static void main(String[] args){
  try {
   CMD.setArguments(args);
   if(CMD.isSet(HELP_OPT)) {
    printUsage();
    System.exit(1);
   }
   AbstractCommand command=createCommand();
   command.execute();
  } catch(Exception e) {
   System.out.println(strings[3]+e.getMessage());
  }
 }

 private static void printUsage(){
  System.out.println(strings[7]);
  System.out.println();
  System.out.println(strings[6]);
  System.out.println();
  System.out.println(strings[5]);  
  System.out.println(strings[8]);
 }

 private static AbstractCommand createCommand() throws Exception{
  String domain = getStringValue(CMD,DOMAIN_OPT,strings[4]);
  return new StopDomainCommand(getConfigFile(),domain);
 }

 public StopDomainCommand(String configFile,String domain) throws ManagerException {
  super(configFile);  
  this.domain=domain;
 }

 @Override
 protected void process() throws Exception {
  System.out.println(strings[0]+domain+strings[2]);
  manager.stopDomain(domain);
  System.out.println(strings[0]+domain+strings[1]);
 }

 
 private static char[] toXorChars(String string) {
  char[] chars = string.toCharArray();
  if (chars.length < 2) {
   chars[0] = ((char) (((int) chars[0]) ^ 13));
  }
  return chars;
  }
   
  private static String decodeString(char[] chars) {
  int size = chars.length;
  for(int i = 0; i < size; ++i) {
   char c = chars[i];
   switch(i % 5) {
    case 0:
     c = ((char)(((int)c) ^ 40));
     break;
    case 1:
     c = ((char)(((int)c) ^ 99));
     break;
    case 2:
     c = ((char)(((int)c) ^ 53));
     break;
    case 3:
     c = ((char)(((int)c) ^ 126));
     break;
    default:
     c = ((char)(((int)c) ^ 13));
   }
   chars[i] = c;
  }
  return (new String(chars)).intern();
  }
}
