// Stand-in: a small working replacement of an outside table row filter, with its own plain
// specification syntax.
package com.hp.phluid.widget.table;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Decides whether a table row passes, from a specification over the named columns:
 * <pre>
 *   spec  := or                      (a blank spec passes every row)
 *   or    := and ( '|' and )*
 *   and   := unary ( '&amp;' unary )*
 *   unary := '!' unary | '(' or ')' | Column op value
 *   op    := '=' | '!=' | '&lt;' | '&gt;' | '&lt;=' | '&gt;='
 *   value := "quoted, with \" and \\" | bare text up to the next &amp; | ) (trimmed)
 * </pre>
 * Column names are matched without regard to case; a column the row does not have fails its
 * term. '=' and '!=' compare String.valueOf(cell) with the value, except that a Number or Date
 * cell compares by number when the value is one, and a null cell equals only the empty value.
 * '&lt;' and '&gt;' compare by number: a Number cell (e.g. Age, a Long of milliseconds) with a
 * number, a Date cell (e.g. Time) with epoch milliseconds or a local date "yyyy-MM-dd",
 * "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss" (or with 'T'); a text cell by number when both are
 * numbers, else as text. A null cell or a value that does not compare fails the term.
 * Example: <code>Severity&gt;=4 &amp; (Category=Disk | Category="Tape") &amp; Age&lt;60000</code>
 */
public class TableModelFilter {

    private static final int TERM = 0, AND = 1, OR = 2, NOT = 3;
    private static final String[] OPS = {"!=", "<=", ">=", "=", "<", ">"};
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private String spec;
    private Node root;

    private TableModelFilter(String spec, Node root) {
        this.spec = spec;
        this.root = root;
    }

    /**
     * @exception TableModelFilterParseException the spec does not follow the syntax
     */
    public static TableModelFilter createFromSpecification(String spec)
        throws TableModelFilterParseException {
        if (spec == null)
            throw new TableModelFilterParseException("null filter specification");
        Parser p = new Parser(spec);
        p.skip();
        if (p.pos == spec.length())
            return new TableModelFilter(spec, null);
        Node n = p.or();
        p.skip();
        if (p.pos < spec.length())
            throw p.error("unexpected '" + spec.charAt(p.pos) + "'");
        return new TableModelFilter(spec, n);
    }

    /**
     * @param columnNames the names of the row's columns, in order
     * @param row the row's cells
     */
    public boolean pass(String[] columnNames, Object[] row) {
        return root == null || root.eval(columnNames, row);
    }

    public String toString() {
        return spec;
    }

    private static class Node {
        int kind;
        Node left, right;
        String column, op, value;

        boolean eval(String[] cols, Object[] row) {
            switch (kind) {
                case AND: return left.eval(cols, row) && right.eval(cols, row);
                case OR:  return left.eval(cols, row) || right.eval(cols, row);
                case NOT: return !left.eval(cols, row);
            }
            for (int i = 0; i < cols.length && i < row.length; i++)
                if (column.equalsIgnoreCase(cols[i]))
                    return test(row[i]);
            return false;
        }

        private boolean test(Object cell) {
            if (op.equals("=") || op.equals("!=")) {
                boolean eq;
                Double n = number(cell), v = valueFor(cell);
                if (cell == null) eq = value.length() == 0;
                else if (n != null && v != null && !(cell instanceof String)) eq = n.equals(v);
                else eq = String.valueOf(cell).equals(value);
                return eq == op.equals("=");
            }
            if (cell == null) return false;
            Double n = number(cell), v = valueFor(cell);
            int c;
            if (n != null && v != null) c = n.compareTo(v);
            else if (cell instanceof Number || cell instanceof Date) return false;
            else c = String.valueOf(cell).compareTo(value);
            return op.equals("<") ? c < 0 : op.equals(">") ? c > 0
                 : op.equals("<=") ? c <= 0 : c >= 0;
        }

        private static Double number(Object cell) {
            if (cell instanceof Number) return Double.valueOf(((Number) cell).doubleValue());
            if (cell instanceof Date) return Double.valueOf(((Date) cell).getTime());
            return (cell == null) ? null : parse(String.valueOf(cell));
        }

        /** The value as a number, reading dates for a Date cell. */
        private Double valueFor(Object cell) {
            Double v = parse(value);
            if (v != null || !(cell instanceof Date)) return v;
            for (int i = 0; i < DATE_FORMATS.length; i++) {
                SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i]);
                f.setLenient(false);
                ParsePosition pp = new ParsePosition(0);
                Date d = f.parse(value, pp);
                if (d != null && pp.getIndex() == value.length())
                    return Double.valueOf(d.getTime());
            }
            return null;
        }

        private static Double parse(String s) {
            try {
                return Double.valueOf(s.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /** Recursive descent over the spec text. */
    private static class Parser {
        String s;
        int pos;

        Parser(String s) {
            this.s = s;
        }

        Node or() throws TableModelFilterParseException {
            Node n = and();
            while (take("|")) n = join(OR, n, and());
            return n;
        }

        Node and() throws TableModelFilterParseException {
            Node n = unary();
            while (take("&")) n = join(AND, n, unary());
            return n;
        }

        Node unary() throws TableModelFilterParseException {
            if (take("!")) return join(NOT, unary(), null);
            if (take("(")) {
                Node n = or();
                if (!take(")")) throw error("missing ')'");
                return n;
            }
            return term();
        }

        Node term() throws TableModelFilterParseException {
            skip();
            int start = pos;
            while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos))
                                        || s.charAt(pos) == '_'))
                pos++;
            if (pos == start) throw error("column name expected");
            Node n = new Node();
            n.kind = TERM;
            n.column = s.substring(start, pos);
            skip();
            for (int i = 0; i < OPS.length && n.op == null; i++)
                if (s.startsWith(OPS[i], pos)) n.op = OPS[i];
            if (n.op == null) throw error("operator expected after " + n.column);
            pos += n.op.length();
            n.value = value();
            return n;
        }

        String value() throws TableModelFilterParseException {
            skip();
            StringBuffer sb = new StringBuffer();
            if (pos < s.length() && s.charAt(pos) == '"') {
                for (pos++; pos < s.length() && s.charAt(pos) != '"'; pos++) {
                    if (s.charAt(pos) == '\\' && pos + 1 < s.length()) pos++;
                    sb.append(s.charAt(pos));
                }
                if (pos++ >= s.length()) throw error("unterminated quoted value");
                return sb.toString();
            }
            while (pos < s.length() && "&|)".indexOf(s.charAt(pos)) < 0)
                sb.append(s.charAt(pos++));
            return sb.toString().trim();
        }

        boolean take(String tok) {
            skip();
            if (!s.startsWith(tok, pos)) return false;
            pos += tok.length();
            return true;
        }

        void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        static Node join(int kind, Node left, Node right) {
            Node n = new Node();
            n.kind = kind;
            n.left = left;
            n.right = right;
            return n;
        }

        TableModelFilterParseException error(String msg) {
            return new TableModelFilterParseException(msg + " at " + pos + " in \"" + s + "\"");
        }
    }
}
