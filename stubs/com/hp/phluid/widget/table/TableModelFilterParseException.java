// Stand-in: a small working replacement of an outside exception for bad table filter specs.
package com.hp.phluid.widget.table;

/**
 * A table filter specification could not be parsed.
 */
public class TableModelFilterParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public TableModelFilterParseException(String msg) {
        super(msg);
    }
}
