package COM.elrolix.utility;

import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMELogFile;
import COM.elrolix.fmeobjects.IFMESession;
import COM.elrolix.fmeobjects.IFMEStringArray;

import java.util.Map;

/**
 * ILogger that writes to an FME log file and can remap message keys. Every method synchronizes on
 * this instance.
 */
public class DesktopLogger implements ILogger
{
   private IFMELogFile logFile_ = null;
   private IFMESession session_ = null;
   private Map<Integer, Integer> msgKeyMap_ = null;
   
   public DesktopLogger(IFMELogFile logFile, IFMESession session)
   {
      logFile_ = logFile;
      session_ = session;
   }
   
   public DesktopLogger(IFMELogFile logFile, IFMESession session, Map<Integer, Integer> keyMapping)
   {
      logFile_ = logFile;
      session_ = session;
      msgKeyMap_ = keyMapping;
   }
   
   @Override
   public synchronized void inform(int msgKey, Object... objects)
   {
      // With no arguments, the overload without a string array is used, so no array is created.
      if (objects.length == 0)
      {
         logFile_.logMessage(replaceMsgKey(msgKey), 0 /* FME_INFORM */ );
         return;
      }
      IFMEStringArray array = objectsToStringArray(objects);
      logFile_.logMessage(replaceMsgKey(msgKey), array, 0 /* FME_INFORM */ );
      array.dispose();
   }
   
   @Override
   public synchronized void error(int msgKey, Object... objects)
   {
      if (objects.length == 0)
      {
         logFile_.logMessage(replaceMsgKey(msgKey), 2 /* FME_ERROR */ );
         return;
      }
      IFMEStringArray array = objectsToStringArray(objects);
      logFile_.logMessage(replaceMsgKey(msgKey), array, 2 /* FME_ERROR */ );
      array.dispose();
   }
   
   @Override
   public synchronized void warn(int msgKey, Object... objects)
   {
      if (objects.length == 0)
      {
         logFile_.logMessage(replaceMsgKey(msgKey), 1 /* FME_WARN */ );
         return;
      }
      IFMEStringArray array = objectsToStringArray(objects);
      logFile_.logMessage(replaceMsgKey(msgKey), array, 1 /* FME_WARN */ );
      array.dispose();
   }
   
   @Override
   public synchronized void debug(int msgKey, Object... objects)
   {
      if (objects.length == 0)
      {
         logFile_.logMessage(replaceMsgKey(msgKey), 6 /* FME_DEBUG */ );
         return;
      }
      IFMEStringArray array = objectsToStringArray(objects);
      logFile_.logMessage(replaceMsgKey(msgKey), array, 6 /* FME_DEBUG */ );
      array.dispose();
   }
   
   @Override
   public synchronized String getMessage(int msgKey, Object... objects)
   {
      // Unlike the log methods, an array is always built here. An FMEException yields an empty
      // message, and the array is disposed in either case.
      IFMEStringArray array = objectsToStringArray(objects);
      String message = "";
      try
      {
         message = logFile_.getMessage(replaceMsgKey(msgKey), array);
      }
      catch (FMEException e)
      {
      }
      array.dispose();
      return message;
   }
   
   /**
    * A key with no mapping, or no map at all, passes through unchanged. For example, with map
    * {5→7}, 5 becomes 7 and 8 stays 8.
    */
   private int replaceMsgKey(Integer msgKey)
   {
      if (msgKeyMap_ != null && msgKeyMap_.containsKey(msgKey))
      {
         return msgKeyMap_.get(msgKey);
      }
      return msgKey;
   }
   
   private IFMEStringArray objectsToStringArray(Object... objects)
   {
      IFMEStringArray stringArray = session_.createStringArray();
      for (Object object : objects)
      {
         // Each argument is converted with toString, so a null argument throws
         // NullPointerException.
         stringArray.append(object.toString());
      }
      return stringArray;
   }
}
