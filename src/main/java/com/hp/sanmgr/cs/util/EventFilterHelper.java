package com.hp.sanmgr.cs.util;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.phluid.widget.table.TableModelFilter;
import com.hp.phluid.widget.table.TableModelFilterParseException;
import com.hp.sanmgr.model.EventFilter;
import com.hp.sanmgr.model.StorageEvent;

import java.util.Date;

/**
 * A helper class to translate StorageEvent objects to
 * Table Model data rows and to filter the rows.
 * The following fields are available from a StorageEvent
 * instance.  These may be used for building Tables and
 * filter expressions.
 * <ul>
 * <li>Acknowledgement -- String, acknowledgement stats.
 * <li>Severity -- String, event severity.
 * <li>Category -- String, event category.
 * <li>EventType -- String, area of category and event code
 * <li>SourceType -- String, class name of source device
 * <li>Source -- String, id of source, may use to look up
 *     source device.
 * <li>Time -- Date, when the event occurred.
 * <li>Age -- Long, time elapsed since the event occurred.
 * </ul>
 */
public class EventFilterHelper implements EventFilterConstants {

	protected TableModelFilter m_tmf;
	protected String [] m_fields;

	public EventFilterHelper () {
	}

	public EventFilterHelper (TableModelFilter tmf) {
		m_tmf = tmf;
	}

	/**
	 * A null filter leaves m_tmf null, so every event passes.
	 */
	public EventFilterHelper (EventFilter filter) throws TableModelFilterParseException {
		if (filter != null) {
			m_tmf = TableModelFilter.createFromSpecification (filter.getSpec());
		}
	}

	public EventFilterHelper (String tmfSpec) throws TableModelFilterParseException {
		if (tmfSpec != null) {
			m_tmf = TableModelFilter.createFromSpecification (tmfSpec);
		}
	}

	public void setFilter (EventFilter filter) throws TableModelFilterParseException {
		if (filter != null) {
			m_tmf = TableModelFilter.createFromSpecification (filter.getSpec());
		}
	}

	public void setTableModelFilter (TableModelFilter tmf) {
		m_tmf = tmf;
	}

	public void setTableModelFilterSpec (String tmfSpec) throws TableModelFilterParseException {
		if (tmfSpec != null) {
			m_tmf = TableModelFilter.createFromSpecification (tmfSpec);
		}
	}

	/**
	 * Has no effect; rows always carry all fields.
	 */
	public void selectFields (String[] fields) {
	}

	public boolean pass (StorageEvent event) {
		return pass (event, m_tmf);
	}

	public static boolean pass (StorageEvent event, TableModelFilter tmf) {
		// No filter means every event passes, including null events.
		if (tmf == null) {
			// Always true, no filter
			return true;
		}
		if (event == null) {
			// No match
			return false;
		}

		// Build data row that all fields -- not efficient, etc.
		Object[] dataRow = new Object[EVENT_FILTER_FIELDS.length];
		// Every field name in EVENT_FILTER_FIELDS gets a value at its position, in the same order.
		dataRow[ACK_FLD_POS] = UNACKNOWLEDGED;
		if (event.getIsAcknowledged()) {
			dataRow[ACK_FLD_POS] = ACKNOWLEDGED;
		}

		// Severity
		dataRow[SEV_FLD_POS] = String.valueOf(event.getSeverity());
		//Category.
		dataRow[CAT_FLD_POS] = event.getCategory();

		//EventType
		dataRow[TYP_FLD_POS] = new StringBuffer()
		.append(event.getCategory()).append (FLD_VAL_JOIN)
		.append(String.valueOf(event.getCode())).toString();

		//DateTime.
		dataRow[TIME_FLD_POS] = event.getDateTime();

		//NOW Age.
		dataRow[AGE_FLD_POS] = new Long (new java.util.Date().getTime()-event.getDateTime().getTime());

		//SourceType, Source
		dataRow[SRC_TYP_FLD_POS] = null;
		// Events with no source keep null source columns.
		dataRow[SRC_FLD_POS] = null;

		if (event.getSource() != null) {
			StorableObject sob = event.getSource();
			Dbid id = sob.getDbid();
			dataRow[SRC_TYP_FLD_POS] = id.getClassName();
			dataRow[SRC_FLD_POS] = id.toString();
		}
		return tmf.pass (EventFilterConstants.EVENT_FILTER_FIELDS, dataRow);
	}
}
