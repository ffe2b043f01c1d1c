/*
 * Collects an AWS access key and secret from keyword/value clauses, from a factory bridge's
 * keywords for one feature, or from mapping file keywords, and hands them out through getters that
 * never return null. In the bridge and mapping-file paths a named connection wins: its stored
 * values supply both credentials, and the separate keywords are not read. Every path ends in
 * setters that ignore null, so credentials set by an earlier call persist unless a later call
 * supplies a replacement.
 */
package COM.elrolix.utility;

import COM.elrolix.fme.pluginbuilder.IFMEFactoryBridge;
import COM.elrolix.fme.pluginbuilder.IFMEMappingFile;
import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMEFeature;
import COM.elrolix.fmeobjects.IFMESession;
import COM.elrolix.fmewebservices.FMENamedConnectionEnv;
import COM.elrolix.fmewebservices.FMENamedConnectionUtils;
import COM.elrolix.fmewebservices.FMEWebServiceException;
import COM.elrolix.fmewebservices.IFMETokenConnection;

import com.amazonaws.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Helper class to simplify the use of AWS access keys and secrets, whether defined from parameters and/or from Named Connections.
 */
public class AwsConnectionHelper
{
   /**
    * Names of the entries read from a named connection's key/value map.
    */
   private static final String kAwsAccessKey = "AWS_ACCESS_KEY";
   private static final String kAwsSecret = "AWS_SECRET";
   
   /**
    * Stays null until some source supplies a value; the getters turn null into an empty string.
    */
   private String accessKey_ = null;
   private String secretKey_ = null;

   private final IFMESession session_;
   
   private final String connectionKeyword_;
   private final String accessKeyKeyword_;
   private final String secretKeyKeyword_;
   
   /**
    * The three keywords are matched against clause keys and looked up in bridges and mapping
    * files; the session is used only for named connections.
    */
   public AwsConnectionHelper(
      IFMESession session, 
      String connectionKeyword, 
      String accessKeyKeyword, 
      String secretKeyKeyword)
   {
      session_ = session;
      connectionKeyword_ = connectionKeyword;
      accessKeyKeyword_ = accessKeyKeyword;
      secretKeyKeyword_ = secretKeyKeyword;
   }
   
   /**
    * Process a single keyword/value clause.
    * @param clause The clause to process.
    * @return true if the clause was successfully processed, false otherwise.
    */
   public boolean processClause(List<String> clause) throws Exception
   {
      // Any other clause length is rejected without changing state, e.g. a one-element clause
      // returns false.
      if (clause.size() != 2)
      {
         return false;
      }
      String key = clause.get(0);
      String value = clause.get(1);
      // If two keywords were equal, this order means the connection keyword is matched first.
      if (key.equals(connectionKeyword_))
      {
         setNamedConnection(value);
         return true;
      }
      else if (key.equals(accessKeyKeyword_))
      {
         setAccessKey(value);
         return true;
      }
      else if (key.equals(secretKeyKeyword_))
      {
         setSecretKey(value);
         return true;
      }
      return false;
   }
   
   /**
    * Process a Factory bridge and feature.
    * @param bridge The Factory bridge containing keywords to obtain AWS credentials.
    * @param feature The feature to obtain AWS credentials from keywords.
    */
   public void process(IFMEFactoryBridge bridge, IFMEFeature feature) throws Exception
   {
      String namedConnection = bridge.getKeywordValue(connectionKeyword_, feature);
      // Only null falls through to the separate keys here, so an empty connection name is still
      // looked up.
      if (namedConnection != null)
      {
         setNamedConnection(namedConnection);
      }
      else
      {
         setAccessKey(bridge.getKeywordValue(accessKeyKeyword_, feature));
         setSecretKey(bridge.getKeywordValue(secretKeyKeyword_, feature));
      }
   }
   
   /**
    * Process a Mapping File.
    * @param mappingFile The Mapping File containing WWJD keywords.
    */
   public void process(IFMEMappingFile mappingFile) throws Exception
   {
      // A failed fetch yields null, so a missing keyword behaves like an absent one; unlike the
      // bridge path, an empty name also falls through to the separate keys.
      String namedConnection = fetchString(mappingFile,  connectionKeyword_);
      if (!StringUtils.isNullOrEmpty(namedConnection))
      {
         setNamedConnection(WWJDParser.wwjdDecode(namedConnection));
      }
      else
      {
         setAccessKey(WWJDParser.wwjdDecode(fetchString(mappingFile, accessKeyKeyword_)));
         setSecretKey(WWJDParser.wwjdDecode(fetchString(mappingFile, secretKeyKeyword_)));
      }
   }
   
   /**
    * Fetch AWS credentials from a named connection.
    * 
    * @param namedConnection The name of the named connection.
    */
   private void setNamedConnection(String namedConnection) throws FMEException, FMEWebServiceException
   {
      // The installation root and the named-connection setting are applied to the environment and
      // session before the lookup.
      FMENamedConnectionEnv env = FMENamedConnectionEnv.getNamedConnectionEnv();
      env.setInstallationRoot(session_.fmeHome());
      session_.updateSettings("FME_NAMED_CONNECTION_DB", "ON");
      IFMETokenConnection connection =  (IFMETokenConnection) env.getFMENamedConnectionManager().getNamedConnection(namedConnection, null);
      if (connection == null)
      {
         // An unknown connection only logs a warning and leaves any earlier credentials unchanged.
         env.getLogger().logWarning(929045, new String[]{namedConnection});
         return;
      }
      
      Map<String,String> keyValues = connection.getKeyValues();
      setAccessKey(keyValues.get(kAwsAccessKey));

      String secretKey = keyValues.get(kAwsSecret);
      // The stored secret is encrypted and is decrypted with the key belonging to the connection's
      // owner.
      byte []key = env.getKeyForOwner(connection.getOwnerName());
      setSecretKey(FMENamedConnectionUtils.AESdecryptData(secretKey, key));
   }

   private static String fetchString(IFMEMappingFile mappingFile, String keyword)
   {
      try
      {
         return mappingFile.fetchString(keyword);
      }
      catch (Exception e)
      {
         return null;
      }
   }
   
   private void setAccessKey(String accessKey)
   {
      // Null never erases an earlier value, but an empty string does overwrite it.
      if (accessKey != null)
      {
         accessKey_ = accessKey;
      }
   }

   private void setSecretKey(String secretKey)
   {
      if (secretKey != null)
      {
         secretKey_ = secretKey;
      }
   }

   public String getAccessKey()
   {
      return accessKey_  != null ? accessKey_ : "";
   }
   
   public String getSecretKey()
   {
      return secretKey_  != null ? secretKey_ : "";
   }
   
   public boolean hasCredentials()
   {
      // Both must be non-empty, e.g. an access key with no secret gives false.
      return !getAccessKey().isEmpty() && !getSecretKey().isEmpty();
   }
}
