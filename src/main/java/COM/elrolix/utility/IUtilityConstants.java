package COM.elrolix.utility;

/**
 * Constants shared by the utility classes. MessageLogger implements it and reads none yet.
 */
public interface IUtilityConstants {

}
