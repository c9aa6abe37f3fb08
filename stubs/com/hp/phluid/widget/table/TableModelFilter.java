// Stand-in: a small working replacement of an outside table row filter, with its own plain
// specification syntax.
package com.hp.phluid.widget.table;

import java.util.Date;
import java.util.Vector;

/**
 * Decides whether a table row passes, from a specification over the named columns: terms
 * <code>Column op value</code> joined by '&amp;', all of which must hold, for example
 * <code>Severity=5&amp;Category=Disk&amp;Age&lt;60000</code>. A blank specification passes every
 * row.
 * <ul>
 * <li>'=' and '!=' compare the cell's text (String.valueOf; a null cell as "") with the value.</li>
 * <li>'&lt;' and '&gt;' compare the cell as a number with the value, which must be a number: a
 *     Number cell (Age, in milliseconds) by its value, a Date cell (Time) by its epoch
 *     milliseconds, a text cell read as a number. A null or non-numeric cell fails.</li>
 * </ul>
 * A column the row does not have fails its term.
 */
public class TableModelFilter {

    private static final String[] OPS = {"!=", "=", "<", ">"};

    /** The terms, each an Object[] {column, op, value, the value as a Double or null}. */
    private Vector terms = new Vector();

    private TableModelFilter() {
    }

    /**
     * @exception TableModelFilterParseException a term lacks its column, operator or value, or
     * '&lt;' / '&gt;' has a value that is not a number
     */
    public static TableModelFilter createFromSpecification(String spec)
        throws TableModelFilterParseException {
        if (spec == null)
            throw new TableModelFilterParseException("null filter specification");
        TableModelFilter filter = new TableModelFilter();
        if (spec.trim().length() == 0)
            return filter;
        String[] parts = spec.split("&", -1);
        for (int i = 0; i < parts.length; i++) {
            String term = parts[i];
            int at = -1;
            String op = null;
            for (int j = 0; j < OPS.length; j++) {
                int k = term.indexOf(OPS[j]);
                if (k >= 0 && (at < 0 || k < at)) {
                    at = k;
                    op = OPS[j];
                }
            }
            String column = (at < 0) ? "" : term.substring(0, at).trim();
            if (column.length() == 0)
                throw new TableModelFilterParseException("bad term \"" + term + "\" in \"" + spec + "\"");
            String value = term.substring(at + op.length()).trim();
            Double limit = number(value);
            if ((op.equals("<") || op.equals(">")) && limit == null)
                throw new TableModelFilterParseException("not a number: \"" + value + "\" in \"" + spec + "\"");
            filter.terms.addElement(new Object[] {column, op, value, limit});
        }
        return filter;
    }

    /**
     * @param columnNames the names of the row's columns, in order
     * @param row the row's cells
     */
    public boolean pass(String[] columnNames, Object[] row) {
        for (int i = 0; i < terms.size(); i++) {
            Object[] term = (Object[]) terms.elementAt(i);
            int col = -1;
            for (int j = 0; j < columnNames.length && j < row.length; j++)
                if (columnNames[j].equals(term[0]))
                    col = j;
            if (col < 0 || !holds(row[col], (String) term[1], (String) term[2], (Double) term[3]))
                return false;
        }
        return true;
    }

    private static boolean holds(Object cell, String op, String value, Double limit) {
        if (op.equals("=") || op.equals("!="))
            return String.valueOf(cell == null ? "" : cell).equals(value) == op.equals("=");
        Double n = (cell instanceof Number) ? Double.valueOf(((Number) cell).doubleValue())
                 : (cell instanceof Date) ? Double.valueOf(((Date) cell).getTime())
                 : (cell == null) ? null : number(String.valueOf(cell));
        if (n == null)
            return false;
        int c = n.compareTo(limit);
        return op.equals("<") ? c < 0 : c > 0;
    }

    private static Double number(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
