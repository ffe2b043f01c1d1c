package COM.elrolix.utility;

/**
 * Decodes keyword values read from a mapping file, which are written as parsable text
 * (FMEParsableTextUtil).
 */
public class WWJDParser
{
   /**
    * @return the decoded value, or null for a null value (a keyword the mapping file lacks).
    */
   public static String wwjdDecode(String value)
   {
      return FMEParsableTextUtil.FMEParsableTextDecode(value);
   }
}
