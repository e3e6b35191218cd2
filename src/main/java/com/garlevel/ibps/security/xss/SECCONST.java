/*
 * Holds shared constants: the configuration folder name, integer codes for parameter value types,
 * and folder names for log output.
 */
package com.garlevel.ibps.security.xss;

public class SECCONST {
    public static final String SEC_CONFIG_FOLDER = "seconfig" ;
    /* Parameter Types to represent column*/
    public static final int STRING_TYPE = 10 ;
    public static final int INT_TYPE = 3 ;
    public static final int FLOAT_TYPE = 6 ;
    public static final int DB_SHORT_DATE_TYPE = 13 ;
    public static final int DB_DATE_TYPE = 14 ;
    public static final int LOCAL_SHORT_DATE_TYPE = 15 ; 
    public static final int LOCAL_DATE_TYPE = 8 ;
    public static final int BOOLEAN_TYPE = 12 ;
    public static final int DURATION_TYPE = 17 ;
    public static final int TIME_TYPE = 16 ;
    /**
     * UNIDENTIFIED_TYPE (-1) and NONE_TYPE (0) lie outside the positive codes above, so neither
     * can collide with a real type code.
     */
    public static final int UNIDENTIFIED_TYPE = -1;
    public static final int NONE_TYPE = 0;
    public static final String LOG_FOLDER = "ibps_sec";
    public static final String LOGS_FOLDER = "ibps_sec_logs";
    public static final String LOGS_FOLDER_DETECT = "ibps_sec_detect";
}
