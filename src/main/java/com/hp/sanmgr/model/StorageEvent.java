/*
 * Carries one storage event's fields, set once by the constructor and only read back through
 * getters, since there are no setters. The source is any StorableObject and may be null. When
 * isMsgTranslatable is true, text is a resource key to look up; otherwise it is the message
 * itself.
 */
package com.hp.sanmgr.model;

import com.hp.clay.StorableObject;

import java.util.Date;

/**
 * An event reported by or about a storage device.
 */
public class StorageEvent extends StorableObject {

    private boolean isAcknowledged;
    private int severity;
    private String category;
    private int code;
    /**
     * The Date is kept as passed, not copied, so a caller that later changes it changes this
     * event's time as well.
     */
    private Date dateTime;
    private StorableObject source;
    private boolean isMsgTranslatable;
    private String text;

    /**
     * @param text the message text, or its resource key when the message is translatable
     */
    public StorageEvent(int severity, String category, int code, Date dateTime,
                        StorableObject source, boolean isMsgTranslatable,
                        String text, boolean isAcknowledged) {
        this.severity = severity;
        this.category = category;
        this.code = code;
        this.dateTime = dateTime;
        this.source = source;
        this.isMsgTranslatable = isMsgTranslatable;
        this.text = text;
        this.isAcknowledged = isAcknowledged;
    }

    public boolean getIsAcknowledged() {
        return isAcknowledged;
    }

    public int getSeverity() {
        return severity;
    }

    public String getCategory() {
        return category;
    }

    public int getCode() {
        return code;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public StorableObject getSource() {
        return source;
    }

    public boolean getIsMsgTranslatable() {
        return isMsgTranslatable;
    }

    public String getText() {
        return text;
    }
}
