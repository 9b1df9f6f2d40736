/*
 * Collects shared values for the framework as fields of an interface, so each is implicitly
 * public, static and final, and any implementing class can use them unqualified. Most are strings:
 * property keys, element and attribute names for template content, filter operator text, file
 * paths and extensions, and user-facing labels and messages. The int fields give message kinds,
 * selection states and array slot numbers. Int and String fields built only from literals are
 * compile-time constants copied into every class that uses them, so another class sees a changed
 * value only after it is recompiled. Colors, fonts and Vectors are objects created once, when the
 * interface is initialized.
 */
package ns.framework;

import java.awt.Color;

/**
 * FrameworkConstants.java
 * This class defines constants for the Framework package.
 * 
 */

public interface FrameworkConstants
{
    /**
     * Held as plain strings; nothing in this interface reads them.
     */
    public static final String ClassVersion = "$Revision: #66 $";
    public static final String ClassDate = "$JustDate:  6/05/01 $";

    /**
     * Message kinds are told apart by these distinct values 1 to 3, so callers should compare
     * against the names rather than the numbers.
     */
    public static final int    ID_MSG_INFO                  = 1;
    public static final int    ID_MSG_WARN                  = 2;
    public static final int    ID_MSG_ERROR                 = 3;
    
    /**
     * Selection states take the consecutive values 7001 to 7003, which lie apart from the message
     * codes above, so the two groups never share a value.
     */
    public static final int    ID_SELECTED_NONE             = 7001;
    public static final int    ID_SELECTED_SINGLE           = 7002;
    public static final int    ID_SELECTED_MULTI            = 7003;
    
    public static final int    CONNECT_TIME_OUT                  = 300000;
    
    public static final Color  PANEL_BG_COLOR               = new Color(255, 255, 255);
    /**
     * These hold colors as text of hex digits with no leading '#'. The last has eight digits where
     * the other two have six, so code that parses these strings must accept both lengths.
     */
    public static final String PANEL_BG_COLOR_HEX     = "FAFAFA";
    public static final String PANEL_MOUSEOVER_BG_COLOR_HEX     = "E1F0FF";
    public static final String PANEL_MOUSEOVER_BG_NO_COLOR_HEX     = "00FFFFFF";
    
    public static final Color  WIDGET_BG_COLOR               = new Color(255, 255, 255); 
    
    /**
     * Wraps text as an HTML anchor pointing at "#". For example, LINK_START + "Details" + LINK_END
     * gives "<A href=#>Details</A>".
     */
    public static final String LINK_START = "<A href=#>";
    public static final String LINK_END = "</A>";
    
    /**
     * Short keys whose text says nothing of their meaning, so code that stores or looks up these
     * values must go through the constants.
     */
    public static final String STR_NOT_LICENSED   = "NotLicensed";
    public static final String STR_USERNAME       = "ns1";
    public static final String STR_NSIP           = "ns3";
    public static final String STR_BRANDING       = "ns4";
    public static final String STR_ISEMBEDDED     = "ns5";
    
    public static final String STR_NSAPI_TOKEN      = "ns7";
    public static final String STR_TOKEN_TIMEOUT    = "ns8";
    public static final String STR_TOKEN_TIMEOUT_UNIT = "ns9";
    
    
    public static final String STR_VPX     = "ns10";
    public static final String STR_DISABLE_NS_VERSION_CHECK     = "ns11";
    
    public static final String STR_NODE_NAME_TO_SELECT     = "node_name";
    public static final String STR_DETAIL_VIEW_TO_SHOW     = "detail_view";
    public static final String STR_DETAIL_VIEW_PARAMS      = "detail_view_params";
    public static final String STR_DETAIL_VIEW_TITLE       = "detail_view_title";
    
    /**
     * Text filter operators are matched as whole strings, spaces included, so "not contains" must
     * be compared in full and never split at the space.
     */
    public static final String STR_CONTAINS = "contains";
    public static final String STR_NOT_CONTAINS = "not contains";
    public static final String STR_EQUALS = "equals";
    public static final String STR_STARTS_WITH = "starts with";
    public static final String STR_ENDS_WITH = "ends with";
    public static final String STR_NOT_EQUALS = "not equals";

    
    //Numeric Filter Ops
    public static final String NUM_E = "==";
    /**
     * NUM_G and NUM_L are prefixes of NUM_GE and NUM_LE. A scanner reading "x >= 5" must therefore
     * try the two-character symbols first, or it would take ">" and leave "=" behind.
     */
    public static final String NUM_GE = ">=";
    public static final String NUM_G = ">";
    public static final String NUM_LE = "<=";
    public static final String NUM_L = "<";
    public static final String NUM_NE = "!=";

    public static final int MAX_EXPORT_PATH_LENGTH    = 255;
    
    /**
     * Joined from literal pieces at compile time, this becomes "/nsconfig/nstemplates/entities/".
     * Each path ends with '/', so a file name can be appended directly, as in ENTITY_TEMPLATE_PATH
     * + BASE_ENTITY_TEMPLATE_FILENAME.
     */
    public static final String ENTITY_TEMPLATE_PATH = "/nsconfig/" + "nstemplates" + "/" + "entities" + "/";
    public static final String APPLICATION_TEMPLATE_PATH = "/nsconfig/" + "nstemplates" + "/" + "applications" + "/";
    
    /**
     * Extends the entity path with the folder "lb vserver", which contains a space.
     * LBVSERVER_TEMPLATE_FOLDER_NAME repeats that folder name as its own literal, so the two must
     * be edited together.
     */
    public static final String LBVSERVER_TEMPLATE_PATH = "/nsconfig/" + "nstemplates" + "/" + "entities" + "/" + "lb vserver" + "/";
    public static final String LBVSERVER_TEMPLATE_FOLDER_NAME = "lb vserver";
    
    public static final String DEPLOYMENT_FILES = "deployment_files";
    /**
     * Because it is built from DEPLOYMENT_FILES, it becomes
     * "/nsconfig/nstemplates/applications/deployment_files/" and follows any change to that
     * constant.
     */
    public static final String APPLICATION_DEPLOYMENT_FILE_PATH = "/nsconfig/" + "nstemplates" + "/" + "applications" + "/" + DEPLOYMENT_FILES + "/";

    public static final String STR_DIR = "Dir";
    public static final String STR_FILE = "File";
    
    public static final String NSROOT = "nsroot";
    
    public static final String STR_ERR_NOT_LOGGED_ON = "Not Logged on";
    
    /**
     * Holds the attribute name and its escaped double quotes, so it is inserted whole inside a
     * tag, as in "<td " + HTML_CELL_BORDER_STYLE + ">".
     */
    public static final String HTML_CELL_BORDER_STYLE = "style=\"border-style: solid; border-width: 1px; \"";
    
    /**
     * The dotted forms are suffixes; MODEL and RESRC further down are the same words without the
     * dot, and the two forms are separate strings.
     */
    public static final String STR_MODEL = ".model";
    public static final String STR_RESRC = ".resrc";
    
    public static final String TEMPLATE_FILE_EXTN = ".bin";
    public static final String TEMPLATE_BUNDLE_FILE_EXTN = ".gz";
    public static final String TEMPLATE_FILE_XML_EXTN = ".xml";
    
    /**
     * Each base file name appends TEMPLATE_FILE_EXTN, giving "Entity.bin", "Application.bin" and
     * "Variables.bin".
     */
    public static final String BASE_ENTITY_TEMPLATE_FILENAME = "Entity" + TEMPLATE_FILE_EXTN ;
    public static final String BASE_APPLICATION_TEMPLATE_FILENAME = "Application" + TEMPLATE_FILE_EXTN ;
    public static final String VARIABLES_TEMPLATE_FILENAME = "Variables" + TEMPLATE_FILE_EXTN ;

    /**
     * Element and attribute names for template content. Several names here and below share a
     * value: NAME and VARIABLE_NAME are "name", VALUE and VARIABLE_VALUE are "value", DESCRIPTION
     * and VARIABLE_DESCRIPTION are "description". A switch on strings can list only one of each
     * pair, since duplicate case labels do not compile.
     */
    public static final String APPTEMPLATE  = "apptemplate";
    public static final String TEMPLATE_DEPLOYMENT = "template_deployment";  
    public static final String TEMPLATE_INFO =  "template_info";
    public static final String CONFIGURATION  =  "configuration";
    public static final String PARAMETERS  =  "parameters";
    public static final String PARAM  =  "param";
    public static final String VARIABLES  =  "variables";
    public static final String VARIABLE_LIST  =  "variable_list";
    public static final String PROPERTY_LIST  =  "property_list";
    public static final String S_VARIABLE   =  "variable";
    public static final String PROPERTY   =  "property";
    public static final String VAR_DEFINITION_LIST =  "variable_definition_list";
    public static final String OBJECT_TYPE              =  "object_type";
    public static final String OBJECT_NAME              =  "object_name";
    public static final String VAR   =    "var";
    public static final String VAR_DEFINITION =  "variable_definition";
    public static final String REFERENCE =  "reference";
 
    public static final String TEMPLATE = "template";
    public static final String TYPE = "type";
    public static final String NAME =   "name";
    
    public static final String RELEASE  =     "revision-major";
    public static final String BUILD  =     "revision-minor";
    
    public static final String OT  =     "ot";
    
    public static final String COMMAND  =     "command";
    public static final String CLI_COMMAND  =     "cli-command";
    public static final String DESCRIPTION  =     "description";
    public static final String MANDATORY  =     "mandatory";
    
    public static final String TITLE  =     "title";
    public static final String INTRODUCTION  =     "introduction";
    public static final String SUMMARY  =     "summary";
    public static final String VERSION  =     "template-version";
    public static final String MAJOR  =     "major";
    public static final String MINOR  =     "minor";
    
    
    /**
     * These use underscores with the words run together, unlike the hyphenated VERSION, RELEASE
     * and BUILD keys, so each spelling matches only its own key.
     */
    public static final String TEMPLATE_VERSION_MAJOR  =     "templateversion_major";
    public static final String TEMPLATE_VERSION_MINOR   =     "templateversion_minor";
    
    public static final String APPLICATION_NAME =     "application_name";
    
    public static final String AUTHOR =     "author";
    public static final String DATE_TIME   =     "date-time";
    
    public static final String APP_ENDPOINT_LIST =     "appendpoint_list";
    public static final String APP_ENDPOINT  =     "appendpoint";
    
    public static final String SERVICE_LIST  =     "service_list";
    public static final String SERVICE  =     "service";
    /**
     * The address key depends on where it is used: endpoint entries use "ipv46" and service
     * entries use "ip".
     */
    public static final String IPADDRESS_ENDPOINT  =     "ipv46";
    public static final String IPADDRESS_SERVICE  =     "ip";
    public static final String PORT  =     "port";
    public static final String SERVICETYPE  =     "servicetype";
    public static final String ENTITYTEMPLATE  =     "entitytemplate";
    
    public static final String LBVSERVER_LIST  =     "lbvserver_list";
    public static final String LBVSERVER   =     "lbvserver";
    public static final String ENTITY_NAME = "entity_name";
    
    /**
     * Slots 0, 1 and 2 fix the order address, port, service type wherever these three are kept by
     * index.
     */
    public static final int IDX_IPADDRESS = 0;
    public static final int IDX_PORT = 1;
    public static final int IDX_SERVICETYPE = 2;
    
    public static final String RESRC = "resrc";
    public static final String RESRC_PARAMS = "resrcParams";
    public static final String MODEL = "model";
    
    /**
     * Display-mode labels compared as text. DONOT_DISPLAY contains an apostrophe, which must be
     * escaped if the value is placed inside a single-quoted string.
     */
    public static final String DISPLAY_ONLY   = "Display Only";
    public static final String PROMPT = "Prompt";
    public static final String DONOT_DISPLAY = "Don't Display";
    
    
    /**
     * VARIABLE is upper case while S_VARIABLE above is "variable", so a case-sensitive equals
     * never matches one against the other.
     */
    public static final String DSS  =     "DSS";
    public static final String VARIABLE  =     "VARIABLE";
    public static final String VARIABLE_NAME  =     "name";
    public static final String VARIABLE_VALUE  =     "value";
    public static final String VARIABLE_DEFAULTVALUE  =     "defaultvalue";
    public static final String VARIABLE_DESC = "desc";
    public static final String VARIABLE_DESCRIPTION = "description";
    
    /**
     * "start" and "startindex" are separate keys, so a value stored under one is not found by
     * reading the other.
     */
    public static final String VARIABLE_START_INDEX  =     "start";
    public static final String VAR_START_INDEX  =     "startindex";
    
    public static final String VARIABLE_LENGTH  =     "length";
    
    public static final int IDX_VARIABLE_NAME        = 0;
    public static final int IDX_VARIABLE_VALUE       = 1;
    public static final int IDX_VARIABLE_DESC        = 2;
    public static final int IDX_VARIABLE_REFERENCES  = 3;    
 
    /**
     * These reuse slots 2 and 3, the numbers of IDX_VARIABLE_DESC and IDX_VARIABLE_REFERENCES.
     * Slot 2 therefore holds a description under the first group and a start under this one, and
     * each array must be read with one group only.
     */
    public static final int IDX_VARIABLE_START  = 2;
    public static final int IDX_VARIABLE_LENGTH = 3;   
    
    /**
     * A third ordering uses slots 0 to 7. Here slot 3 is a start offset and slot 4 a length, not
     * the slots given by IDX_VARIABLE_START and IDX_VARIABLE_LENGTH above.
     */
    public static final int IDX_VARIABLE_REF_RESOURCE         = 0;
    public static final int IDX_VARIABLE_REF_RESOURCE_NAME    = 1;    
    public static final int IDX_VARIABLE_REF_ARG_NAME         = 2;
    public static final int IDX_VARIABLE_START_OFFSET         = 3;
    public static final int IDX_VARIABLE_LENGTH_VALUE         = 4;
    public static final int IDX_VARIABLE_ENTITY_TYPE          = 5;
    public static final int IDX_VARIABLE_ENTITY_NAME          = 6;
    public static final int IDX_VARIABLE_ARGNAME              = 7;
    
    /**
     * Value type codes. Several are prefixes of others: VAL_STR of VAL_STRX and VAL_PASSWORD, and
     * VAL_IP of VAL_IPV, VAL_IPMASK and VAL_IPPAT. A startsWith test would accept the wrong type,
     * so tests must compare these codes whole with equals.
     */
    public static final String VAL_ENUM   = "NS_VALENUM";
    public static final String VAL_PASSWORD = "NS_VALSTRXX";
    public static final String VAL_STR    = "NS_VALSTR";
    public static final String VAL_STRX    = "NS_VALSTRX";
    public static final String VAL_IP    = "NS_VALIP";    
    public static final String VAL_IPV  = "NS_VALIPV";
    public static final String VAL_EXP  = "NS_VALEXPR";
    public static final String VAL_MASK = "NS_VALMASK";
    public static final String VAL_IPMASK = "NS_VALIPMASK";
    public static final String VAL_IPPAT = "NS_VALIPPAT";
    public static final String VAL_UINT = "NS_VALUINT";
    
    public static final String DISPLAYTYPE  =     "displaytype";
    public static final String VALUE  =     "value";    
    public static final String VAL_TYPE  =     "valtype";
    public static final String ARG_ID  =     "argid";
    public static final String ARG_ID_PE  =     "argidpe";
    public static final String ARG_NAME  =     "argname";
    public static final String ARG_TYPE  =     "argtype";
    public static final String ARG_POSITION  =     "argposition";
    public static final String ARG_ORDER  =     "argorder";
    public static final String TOOLTIP  =     "tooltip";
    
    public static final String CREATE_POLICY_BINDINGS_PAGE  =     "createPolicyBindingsPage";
    public static final String USE_POLICY_BINDINGS_PAGE  =     "usePolicyBindingsPage";
    public static final String BINDINGS  =     "bindings";
    
    public static final String VPN_BINDINGS  =     "vpnbindings";
    
    public static final String DATA = "data";    
    public static final String SETCMD = "SetCmd";
    public static final String CUSTOMVALUE = "CustomValue";
    public static final String MAXARRAYLENGTH = "MaxArrayLength";
    public static final String FEATUREID = "FeatureId"; 
    public static final String FEATURENAME = "FeatureName";
    public static final String PIHTTPRESALLOWED = "PIHTTPResAllowed";
    public static final String EXTENDOPALLOWED = "ExtendOpAllowed";
    
    public static final String USERINTERFACE  =     "userinterface"; 
    public static final String SCREEN  =     "screen"; 
    public static final String UI  =     "UI";
    public static final String INPUT  =     "INPUT";  
    /**
     * Both begin with a space so they can follow other text directly. For example, STR_REWRITE +
     * FEATURE_NOT_ENABLED gives "Rewrite feature(s) not enabled."
     */
    public static final String FEATURE_NOT_ENABLED  = " feature(s) not enabled."; 
    public static final String FEATURE_NOT_LICENSED  =  " feature(s) not licensed."; 
    public static final String  STR_APPLIANCE              = "Appliance";
    public static final String  STR_LOCAL_COMPUTER         = "Local Computer";
    public static final String STR_CONTENT_SWITCHING      = "Content Switching";
    public static final String STR_LOAD_BALANCING         = "Load Balancing";   
    public static final String STR_COMPRESSION            = "Compression";
    public static final String STR_CACHE                  = "Integrated Caching";
    public static final String STR_FILTER                 = "Content Filtering";
    public static final String STR_APPFW                  = "Application Firewall";
    public static final String STR_REWRITE                = "Rewrite";
    public static final String STR_RESPONDER              = "Responder";    
    
    /**
     * The field is final but the Vector is not, so an add or remove by any caller changes the list
     * every other user sees. The Vector constructor copies the array's elements into a new list.
     */
    public static final java.util.Vector<Object> PAT_SET_METHODS = new java.util.Vector<Object>(
            java.util.Arrays.asList(new String[] {
                    "CONTAINS_ANY", "STARTSWITH_ANY", "ENDSWITH_ANY",
                    "EQUALS_ANY", 
                    "CONTAINS_INDEX", "STARTSWITH_INDEX", "ENDSWITH_INDEX",
                    "EQUALS_INDEX", 
                    "SUBSTR_ANY", "AFTER_STR_ANY", "BEFORE_STR_ANY"
            }));
    
    /**
     * Holds the first nine entries of PAT_SET_METHODS in the same order, without "AFTER_STR_ANY"
     * and "BEFORE_STR_ANY".
     */
    public static final java.util.Vector<Object> DATA_SET_METHODS = new java.util.Vector<Object>(
            java.util.Arrays.asList(new String[] {
                    "CONTAINS_ANY", "STARTSWITH_ANY", "ENDSWITH_ANY",
                    "EQUALS_ANY", 
                    "CONTAINS_INDEX", "STARTSWITH_INDEX", "ENDSWITH_INDEX",
                    "EQUALS_INDEX", 
                    "SUBSTR_ANY"
            }));

    public static final java.util.Vector<Object> STRING_MAP_METHODS = new java.util.Vector<Object>(
            java.util.Arrays.asList(new String[] {
                    "IS_STRINGMAP_KEY", "MAP_STRING"
            }));
    
    /**
     * Both fonts are 11 point and differ only in style. If the named family is not installed, AWT
     * falls back to its default "Dialog" family.
     */
    public static final java.awt.Font FONT_PLAIN = new java.awt.Font("Arial Unicode MS", java.awt.Font.PLAIN, 11);
    public static final java.awt.Font FONT_BOLD = new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 11);

    /**
     * The embedded "\n" breaks split the message into three lines wherever it is shown as
     * multi-line text.
     */
    public static final String OUT_OF_MEMORY_MSG = "Java Virtual Machine does not have enough memory to process this request.\nPlease increase Java Virtual Machine memory limit and try again \nor issue this command from console using the command line interface.";
    
    /**
     * The one-int Color constructor reads the low 24 bits as red, green and blue and sets alpha to
     * 255. TABLE_HEADER_BG_COLOR below uses the same number as INTERNAL_FRAME_BG_COLOR.
     */
    public static final Color  INTERNAL_FRAME_BG_COLOR              = new Color(15461871);
    public static final Color  INTERNAL_FRAME_COLOR2                = new Color(16448250);
    /**
     * Uses the same digits as PANEL_BG_COLOR_HEX, written here as an int literal.
     */
    public static final Color  TABLE_EVEN_ROW_COLOR                    = new Color(0xFAFAFA);
    public static final Color  TABLE_ROW_SELECTION_COLOR               = new Color(0xE7E7E7);
    public static final Color  TABLE_ODD_ROW_COLOR                     = new Color(0xF6F5F6);
    
    public static final Color  TABLE_HEADER_BG_COLOR                   = new Color(15461871);
    
    /**
     * darker() multiplies each component by 0.7 and truncates, so white's 255 becomes 178 in each
     * of red, green and blue.
     */
    public static final Color  FOREGROUND_COLOR                        = Color.white.darker();
    
}// end interface ---- FrameworkConstants
