package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.AuthenticationMode;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.util.event.EventContext;

import java.util.HashMap;
import java.util.Map;

public class AuthHandler extends ServiceBase implements RequestEventHandler, AuthenticationModeRequestHandler, FirstOptionHandler, SecondOptionHandler,SubscribeVisitor,SessionEndHandler{

   protected final static String firstOption;
   protected final static String secondOption;
   protected final static String thirdOption;
   protected final Map handlers=new HashMap();
   protected final static MessageCodec []authHandlers=new MessageCodec[] {
            new FirstOptionCodec(),
            new SecondOptionCodec(),
            new ThirdOptionCodec()};
   private final static String [] strings=new String [8];
            
   public AuthHandler(){
      registerHandlers();
   }

   
   public void handle(final RequestEvent event){
      Session session=event.getRequest();
      resetOptions(session);
      installAuthHandlers(session);
      bindEvents(session);
   }

   public void handle(final AuthenticationModeRequest event){
      EventContext context=event.getContext();
      String value1=(String)context.getOption(firstOption);
      String value2=(String)context.getOption(secondOption);
      String value3=(String)context.getOption(thirdOption);
      String key=value1+value2+value3;
      AuthenticationMode authenticationMode=(AuthenticationMode)handlers.get(key);
      if (authenticationMode!=null){
         event.setAuthenticationMode(authenticationMode);
      }
   }

   public void handle(final FirstOptionCommand event){
      Session session=event.getSession();
      int code;
      
      try{
         loadSession(session);
         closeSession(session);
         String login=event.getValue();
         
         if (isRegistered(login,(String)session.getOption(secondOption),(String)session.getOption(thirdOption))){
            code=200;
         }else{
            code=504;
         }
   
         if (code==200)
            session.setOption(firstOption,login);
         
         reportMessage(session,code);
      }catch (MissingAccountException ex){
         code=530;
         reportMessage(session,code);
      }finally{
         event.setHandled();
      }
   }

   public void handle(final SecondOptionCommand event){
      Session session=event.getSession();
      int code;
      
      try{
         loadSession(session);
         closeSession(session);
         String value1 = (String)session.getOption(firstOption);
         String value2 = event.getValue();
         
         if (isRegistered(value1,value2,(String)session.getOption(thirdOption))){
            code=200;
         }else{
            code=504;
         }
   
         if (code==200)
            session.setOption(secondOption,value2);
        reportMessage(session,code);
      }catch (MissingAccountException ex){
         code=530;
         reportMessage(session,code);
      }finally{
         event.setHandled();
      }
   }

   public void handle(final ThirdOptionCommand event){
      Session session=event.getSession();
      int code;
      
      try{
         loadSession(session);
         closeSession(session);
         String value1=(String)session.getOption(firstOption);
         String value2=(String)session.getOption(secondOption);
         String value3=event.getValue();
         
         if (isRegistered(value1,value2,value3)){
            code=200;
         }else{
            code=504;
         }
   
         if (code==200)
            session.setOption(thirdOption,value3);
         
         reportMessage(session,code);
      }catch (MissingAccountException ex){
         code=530;
         reportMessage(session,code);
      }finally{
         event.setHandled();
      }
   }

   public void handle(final SessionEndEvent event){
      Session session=event.getSession();
      resetOptions(session);
   }

   //  Authentication modes

   protected void registerHandlers(){
      handlers.put(strings[1],new FirstAuthenticationMode());
      handlers.put(strings[7],new FirstAuthenticationMode(true));
      handlers.put(strings[4],new SecondAuthenticationMode());
      handlers.put(strings[5],new SecondAuthenticationMode(true));
      handlers.put(strings[6],new ThirdAuthenticationMode());
      handlers.put(strings[0],new ThirdAuthenticationMode(true));
      handlers.put(strings[3],new FourthAuthenticationMode());
      handlers.put(strings[2],new FourthAuthenticationMode(true));
   }

   protected void installAuthHandlers(final Session session){
      addHandlers(session,authHandlers);
   }


   protected void bindEvents(final Session session){
      session.bind(AuthenticationModeRequest.class,this);
      session.bind(FirstOptionCommand.class,this);
      session.bind(SecondOptionCommand.class,this);
      session.bind(ThirdOptionCommand.class,this);
      session.bind(SessionEndEvent.class,this);
   }

   protected void resetOptions(final Session session){
      session.setOption(firstOption,"");
      session.setOption(secondOption,"");
      session.setOption(thirdOption,"");
   }

   protected void loadSession(final Session session) throws MissingAccountException{
      requireAccount((EventContext)session);
   }


   protected boolean isRegistered(final String login,final String password,final String method){
      String key = login + password + method;
      return handlers.get(key)!=null;
   }

   @Override
   protected void closeSession(final Session session){
      new DispatchEvent2(session).dispatch();
   }


   static{
         secondOption=decode(prepare(""));
         firstOption=decode(prepare(""));
         thirdOption=decode(prepare(""));
         strings[0]=decode(prepare(""));
         strings[1]=decode(prepare(""));
         strings[2]=decode(prepare(""));
         strings[3]=decode(prepare(""));
         strings[4]=decode(prepare(""));
         strings[5]=decode(prepare(""));
         strings[6]=decode(prepare(""));
         strings[7]=decode(prepare(""));
   }

   private static char [] prepare(String a1){
      char [] chars0=a1.toCharArray();
      if (chars0.length<2){
         chars0[0]=(char)(chars0[0]^0x2);
      }
      return chars0;
   }

   // XOR-decodes a stored string with a five-character repeating key
   private static String decode(char[]b){
      for(int i=0,len=b.length;i<len;i++){
         b[i]=(char)(b[i]^(char)(i%5==0 ? 0x4e : i%5==1 ? 0x2c : i%5==2 ? 0x3c : i%5==3 ? 0x61 : 0x2));
      }
      return (new String(b)).intern();
   }
}
