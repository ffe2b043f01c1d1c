package COM.elrolix.utility;

/**
 * Each value is the exact JSON text, and case matters, as in "timeZone", "allowURL" and "fmeXML".
 */
public interface JsonParameterConstants {

    // The minimum FME Build Number required to support JSON Parameter UI Specs.
    int kJsonParameterMinBuildNumber = 22000;

    // JSON Parameters UI keys.

    // Common Properties for all parameter types.
    String kKeyName = "name";
    String kKeyPrompt = "prompt";
    String kKeyRequired = "required";
    String kKeyDefaultValue = "defaultValue";
    String kKeyType = "type";
    String kKeyValueType = "valueType";
    String kKeyChoiceSettings = "choiceSettings";
    String kKeyChoices = "choices";
    String kKeyChoiceSet = "choiceSet";
    String kKeyReprojectionEngine = "reprojectionEngine";
    String kKeyEditor = "editor";
    String kKeyDelimiter = "delimiter";
    /**
     * This is the same string as kKeyVisibilityConditionValue, so the two can only be told apart
     * by where they appear.
     */
    String kKeyChoicesValue = "value";
    String kKeyChoicesDisplay = "display";
    String kKeyShowEditButton = "showEditButton";

    // Common keys specific to COLOR.
    String kKeyAlpha = "alpha";
    String kKeyColorSpace = "colorSpace";
    String kKeyComponentValueType = "componentValueType";

    // Common keys specific to DATETIME.
    String kKeyFormat = "format";
    String kKeyFamily = "family";
    String kKeyMilliseconds = "milliseconds";
    String kKeyTimezone = "timeZone";

    // Common keys specific to FILE.
    String kKeyAccessMode = "accessMode";
    String kKeyValidateExistence = "validateExistence";
    String kKeyItemsToSelect = "itemsToSelect";

    // Common keys specific to FILE Directories Only.
    String kKeySelectMultiple = "selectMultiple";

    // Common keys specific to NUMBER Type.
    String kKeyMinimum = "minimum";
    String kKeyMinimumExclusive = "minimumExclusive";
    String kKeyMaximum = "maximum";
    String kKeyMaximumExclusive = "maximumExclusive";
    String kKeyMultipleOf = "multipleOf";
    String kKeyShowSlider = "showSlider";

    // Common key specific to Button
    String kKeyShowConfirm = "showConfirm";
    
    // Common keys specific to NUMBER and TEXT Type.
    String kKeyTrimWhitespace = "trimWhitespace";

    // Common keys specific to GEOMETRY Type.
    String kKeySupportedTypes = "supportedTypes";
    String kKeyBounds = "bounds";
    String kKeyBottom = "bottom";
    String kKeyLeft = "left";
    String kKeyRight = "right";
    String kKeyTop = "top";

    // Common keys specific to CHECKBOX Type.
    String kKeyCheckedValue = "checkedValue";
    String kKeyUncheckedValue = "uncheckedValue";
    String kKeyGeometryEncoding = "geometryEncoding";

    // Common keys specific to URLTEMPLATE type.
    String kKeyAllowUrl = "allowURL";

    // Common Keys for Control parameters
    String kKeyParameters = "parameters";
    String kKeyHidden = "hidden";
    String kKeyVisibility = "visibility";
    /**
     * A visibility value kept beside its key. The other values are kVisibilityTypeDisabled and
     * kVisibilityTypeEnabled.
     */
    String kVisibilityHiddenEnabled = "hiddenEnabled";

    // Common keys for LIST parameters
    String kKeyParameterNames = "parameterNames";
    String kKeyValueFormat = "valueFormat";
    String kKeyStyle = "style";
    String kKeyIncludeSize = "includeSize";
    String kKeyIncludeStyle = "includeStyle";
    String kKeyIncludeEffects = "includeEffects";

    /**
     * Keys of a conditional visibility entry. The $-prefixed strings below are its condition
     * operators.
     */
    String kKeyIf = "if";
    String kKeyThen = "then";
    /**
     * The $ prefix sets operators apart from plain keys such as "parameter" and "value".
     */
    String kKeyVisibilityConditionAnyOf = "$anyOf";
    String kKeyVisibilityConditionNot = "$not";
    String kKeyVisibilityConditionIsEnabled = "$isEnabled";
    String kKeyVisibilityConditionEquals = "$equals";
    String kKeyVisibilityConditionParameter = "parameter";
    String kKeyVisibilityConditionValue = "value";


    // Common keys values.

    // COMPOUND Parameter Type.
    String kTypeListbox = "listbox";
    String kTypeTree = "tree";

    // NON-COMPOUND Parameter and LIST_ types.
    String kTypeText = "text";
    String kTypeNumber = "number";
    String kTypeDropdown = "dropdown";
    String kTypeColor = "color";
    String kTypeDateTime = "datetime";
    String kTypeFile = "file";
    String kTypePassword = "password";
    String kTypeGeometry = "geometry";
    String kTypeCheckbox = "checkbox";
    String kTypeGroup = "group";
    String kTypeFont = "font";

    String kValueTypeString = "string";
    String kValueTypeStringEncoded = "stringEncoded";
    String kValueTypeStringEncodedParts = "stringEncodedParts";

    String kChoiceSetCoordinateSystems = "coordinateSystems";
    String kChoiceSetDbConnections = "dbConnections";
    String kChoiceSetWebConnections = "webConnections";
    String kChoiceSetEncodings = "encodings";
    String kChoiceSetUserDefined = "userDefined";

    // Used for choiceSet kChoiceSetWebConnections
    String kChoiceSettingsServices = "services";
    /**
     * The value reads "excludedServices", with a d, unlike the constant's name.
     */
    String kChoiceSettingsExcludeServices = "excludedServices";

    String kReprojectionEngineFme = "fme";

    String kEditorPlainText = "plaintext";
    String kEditorUrl = "url";
    String kEditorHtml = "html";

    // Color key values.
    String kColorSpaceRgb = "rgb";
    String kColorSpaceHsv = "hsv";
    String kColorSpaceCmyk = "cmyk";
    String kColorSpaceHsl = "hsl";

    String kComponentValueTypeFloat = "float";
    String kComponentValueTypeInt = "int";
    String kComponentValueTypeHex = "hex";

    // DateTime key values.
    String kFormatDate = "date";

    /**
     * These are lowercase, while the key they go under is "timeZone".
     */
    String kTimeZoneUtc = "utc";
    String kTimeZoneLocal = "local";

    // File key values.
    String kAccessModeRead = "read";
    String kAccessModeWrite = "write";

    String kItemsToSelectFiles = "files";
    String kItemsToSelectFolders = "folders";
    String kItemsToSelectFileGeodb = "filegeodb";

    String kGeometryEncodingFmeXml = "fmeXML";

    // LIST_ parameter key values
    String kStyleCheckable = "checkable";

    // Common keys values
    String kDelimiterDefault = " ";

    // Visibility key values
    String kVisibilityTypeDisabled = "visibleDisabled";
    String kVisibilityTypeEnabled = "visibleEnabled";

}
