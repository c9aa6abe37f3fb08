package com.hp.sanmgr.cs.util;

public interface EventFilterConstants {

    public String ACK_FLD  =  "Acknowledgement"; // No i18n
    public String SEV_FLD  =  "Severity";        // No i18n
    public String CAT_FLD  =  "Category";        // No i18n
    public String TYP_FLD  =  "EventType";       // No i18n
    public String SRC_TYP_FLD = "SourceType";    // No i18n
    public String SRC_FLD  =  "Source";          // No i18n
    public String TIME_FLD =  "Time";            // No i18n
    public String AGE_FLD =  "Age";              // No i18n

    /**
     * Must equal the length of EVENT_FILTER_FIELDS.
     */
    int NUM_FILTER_FIELDS = 8;
    public String[] EVENT_FILTER_FIELDS = {ACK_FLD, SEV_FLD, CAT_FLD,
        TYP_FLD, SRC_TYP_FLD, SRC_FLD, TIME_FLD, AGE_FLD
    };

    /**
     * The positions index EVENT_FILTER_FIELDS and the data rows built from it, so both must change
     * together.
     */
    int ACK_FLD_POS = 0;
    int SEV_FLD_POS = 1;
    int CAT_FLD_POS = 2;
    int TYP_FLD_POS = 3;
    int SRC_TYP_FLD_POS = 4;
    int SRC_FLD_POS = 5;
    int TIME_FLD_POS = 6;
    int AGE_FLD_POS = 7;

    public String ACKNOWLEDGED = "Acknowledged"; //NO i18n
    public String UNACKNOWLEDGED = "Unacknowledged"; // No i18n
    /**
     * Joins category and code into the EventType value, for example category-12.
     */
    public String FLD_VAL_JOIN = "-";
}
