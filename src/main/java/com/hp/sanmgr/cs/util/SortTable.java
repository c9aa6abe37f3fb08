package com.hp.sanmgr.cs.util;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Model a Table of rows and columns.<br>
 * <p>
 * The table allows rows to be re-sorted by a column.
 * </p>
 **/

public class SortTable {
    //rows[] rows of the table.
    protected TableRow[] m_rows = null;

    //The column currently being sorted at.
    protected int m_sortCol = 0;

    //Is the sort order reversed?
    protected boolean m_reverse = false;

    /**
     * Default constructor. Creates a table with no columns and rows.
     **/
    public SortTable() {
        m_rows = new TableRow[0];
    }

    /**
     * Return number of rows in Table.
     **/
    public int size() {
        return m_rows.length;
    }

    /**
     * Sort the rows of the table on a specific column. Also,
     * specifies if sort should proceed in the reverse order.
     * @param column The column to sort at.
     * @param reverse Flag if the sort order should be reversed.
     **/
    public void sort(int column, boolean reverse) {
        m_sortCol = column;
        m_reverse = reverse;

        // Rows compare through TableRow.compareTo, which reads the column and direction set just
        // above, so these must be set first.
        if (m_rows != null) {
            Arrays.sort(m_rows);
        }
    }

    /**
     * Add a new row to the table.
     * @param newRow the row to add
     * @param sorted should the row be inserted to maintain the sort order
     **/
    public void addRow(Object[] newRow, boolean sorted) {
        TableRow newTableRow = new TableRow(newRow.length);
        newTableRow.set(newRow);

        // The new array always holds one more slot than the current rows.
        int rowCount = ( (m_rows == null) ? 1 : (m_rows.length + 1));
        TableRow[] newRows = new TableRow[rowCount];
        int pos = -1;

        // A sorted insert assumes the rows are already in the current sort order; the new row goes
        // after every row that compares equal to it or less.
        if (sorted) {
            int index = 0;

            for (; index < (rowCount - 1); ++index) {
                if (m_rows[index].compareTo(newTableRow) <= 0) {
                    newRows[index] = m_rows[index];
                } else {
                    // The first larger row moves one slot right, behind the new row, and the index
                    // steps past both.
                    newRows[index] = newTableRow;
                    pos = index;
                    ++index;
                    newRows[index] = m_rows[index - 1];
                    break;
                }
            }

            // No larger row was found, so the new row goes at the end.
            if (pos == -1) {
                newRows[index] = newTableRow;
                pos = index;
            } else {
                // The rest of the old rows shift one slot right.
                for (; index < rowCount; ++index) {
                    newRows[index] = m_rows[index - 1];
                }
            }

        } else {
            // Not a sorted insert.
            int index = 0;

            for (index = 0; index < (rowCount - 1); ++index) {
                newRows[index] = m_rows[index];
            }
            newRows[index] = newTableRow;
            pos = index;

        }
        m_rows = newRows;
    }

    /**
     * Add a new row to the table.
     * @param newRow The row to add
     **/
    public void addRow(Object[] newRow) {
        int rowCount = ( (m_rows == null) ? 1 : (m_rows.length + 1));
        TableRow[] newRows = new TableRow[rowCount];

        // Not a sorted insert.
        int index = 0;

        for (index = 0; index < (rowCount - 1); ++index) {
            newRows[index] = m_rows[index];
        }
        TableRow newTableRow = new TableRow(newRow.length);
        newTableRow.set(newRow);

        newRows[index] = newTableRow;

        m_rows = newRows;
    }

    /**
     * Given an array of Rows, completely replace the table.
     * @param rows The new set that is put into the table.
     **/
    public void setData(TableRow[] rows) {
        // Copies the array, but the rows themselves are shared with the caller.
        m_rows = new TableRow[rows.length];
        for (int i = 0; i < rows.length; ++i) {
            m_rows[i] = rows[i];
        }
    }

    /**
     * Return the row of data at a specific y position.
     * @param y the specific row to get
     **/
    public Object[] rowAt(int y) {
        // Returns the row's own array, so changes to it change the table.
        return m_rows[y].toArray();
    }

    /**
     * Return the column of data specified.
     * @param x the column to get.
     **/
    public Object[] columnAt(int x) {
        Object[] col = new Object[m_rows.length];

        for (int y = 0; y < m_rows.length; ++y) {
            col[y] = m_rows[y].get(x);
        }
        return col;
    }

    /**
     * sort a list
     **/
    public static Vector sortList(Vector v) {
        // A null list is returned as null rather than as an empty list.
        if (v == null) {
            return v;
        }

        Vector sorted = new Vector();
        // Insertion sort by toString order; nulls are reported and dropped, and equal strings keep
        // their input order because each new one goes before the first string that is greater.
        for (int x = 0; x < v.size(); x++) {
            int idx = 0;
            String unsorted;
            String element;
            Object o = v.elementAt(x);
            if (o != null) {
                unsorted = o.toString();
            } else {
                System.out.println("SortTable::sortList(): Vector had null in it!!" +
                                   v.toString());
                continue;
            }

            for (Enumeration enumeration = sorted.elements(); enumeration.
                 hasMoreElements(); ) {
                element = enumeration.nextElement().toString();
                if (unsorted.compareTo(element) < 0) {
                    break;
                } else {
                    idx++;
                }
            }
            // The original object is inserted, not its string.
            sorted.add(idx, v.elementAt(x));
        }
        return sorted;
    }

    /**
     * TableRow class models a row of the table. A row is a collection of column
     * objects.
     **/
    class TableRow
        implements Comparable {
        //Cols the array of column objects for this row.
        protected Object[] m_cols;

        /**
         * Constructor.
         * @param numColumns the number of columns in the row.
         **/
        public TableRow(int numColumns) {

            m_cols = new Object[numColumns];
        }

        /**
         * Return the string representation of the row.
         **/
        public String toString() {

            String result = "";
            for (int i = 0; i < m_cols.length; ++i) {
                result += m_cols[i].toString() + ";";
            }
            return result;
        }

        /**
         * Return the row as an array.
         **/
        public Object[] toArray() {
            // No copy is made.
            return m_cols;
        }

        /**
         * Return a specific column in the row.
         * @param index The column to get.
         **/
        public Object get(int index) {
            return m_cols[index];

        }

        /**
         * Set a specific column.
         * @param value The object to set.
         * @param index The column to set.
         **/
        public void set(Object value, int index) {
            m_cols[index] = value;
        }

        /**
         * Set the whole row.
         * @param values The objects making up the new row.
         **/
        public void set(Object[] values) {
            // Keeps the caller's array itself, replacing the one sized in the constructor.
            m_cols = values;
        }

        /**
         * Compare a row to another. The equality is tested based on a column.
         * @param obj The other row.
         **/
        public int compareTo(Object obj) {
            if (obj instanceof TableRow) {
                TableRow tr = (TableRow) obj;
                // Reads the table's current sort column and direction, so the result changes when
                // sort() changes them; the column value must be Comparable.
                Comparable comp1 = (Comparable) m_cols[m_sortCol];
                Comparable comp2 = (Comparable) tr.m_cols[m_sortCol];

                int sign = m_reverse ? -1 : 1;

                // With sign 1 a null value sorts after non-null ones; with the order reversed it
                // sorts first. Two nulls compare equal.
                if (comp1 != null && comp2 != null) {
                    return (sign) * comp1.compareTo(comp2);
                } else if (comp1 == null && comp2 == null) {
                    return 0;
                } else if (comp1 == null) {
                    return sign;
                } else {
                    return ( -sign);
                }
            } else {
                // Rows compare only with other rows.
                throw new ClassCastException();
            }
        }

    }

    public static void main(String[] args) {
        SortTable st = new SortTable();
        String[] strs1 = {
            "4567", "fghi"
        };
        String[] strs2 = {
            "1234", "abcd"
        };
        st.addRow(strs1, true);
        st.addRow(strs2, true);

        for (int x = 0; x < st.size(); ++x) {
            Object[] row = st.rowAt(x);
            System.out.println("Row " + x + ": ");
            for (int y = 0; y < row.length; ++y) {
                System.out.println(row[y].toString());
            }
        }
        System.out.println("Column: ");
        Object[] col = st.columnAt(0);
        for (int x = 0; x < col.length; ++x) {
            System.out.println(col[x].toString());
        }

    }

}
