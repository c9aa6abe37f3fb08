/*
 * Turns a storage event into display text. For a translatable event, its text is used as a key
 * into the resource bundle that the StorageEventInfo supplies for the event's category. Any other
 * event returns its text unchanged. The overloads differ only in how the StorageEventInfo is
 * obtained, with or without a component manager.
 */
package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.phluid.i18n.XResource;
import com.hp.sanmgr.model.StorageEvent;

import java.util.ResourceBundle;

/**
 * Utility class used for retrieving the
 *   StorageEventInfo and retrieving translated message text from storage events
 */

public class StorageEventUtil {

    public static StorageEventInfo getStorageEventInfo() {
	return StorageEventInfo.getStorageEventInfo();
    }

    public static StorageEventInfo getStorageEventInfo(ComponentMgr cmgr) {
	return StorageEventInfo.getStorageEventInfo(cmgr);
    }

    public static String getTranslatedMessageText(StorageEvent event) {
	return getTranslatedMessageText(event,
					StorageEventInfo.getStorageEventInfo());
    }

    public static String getTranslatedMessageText(StorageEvent event,
						  ComponentMgr cmgr) {
	return getTranslatedMessageText(event,
					StorageEventInfo.getStorageEventInfo(cmgr));
    }

    public static String getTranslatedMessageText(StorageEvent event,
						  StorageEventInfo seInfo) {
	// A null event, a null info object, a missing bundle or a failed lookup each yield null rather
	// than the raw text.
	if(event == null) {
	    return null;
	}

	if(event.getIsMsgTranslatable()) {
	    if(seInfo == null) {
		return null;
	    }

	    ResourceBundle res;
	    String category = event.getCategory();
	    res = seInfo.getResourceBundle(category);
	    // A missing bundle is reported on standard output and gives null.
	    if(res == null) {
	      System.out.println("SEU: null resource bundle");
	      return null;
	    }

	    String msgText = null;
	    // Any exception from the lookup is printed and turned into a null result.
	    try {
		msgText = XResource.getString(event.getText(), res);
	    }
	    catch (Exception e) {
		e.printStackTrace();
		return null;
	    }

	    return msgText;
	}
	else {
	    return event.getText();
	}
    }
}
