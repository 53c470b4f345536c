/*
 * Builds a SQL-style selection string by appending fragments to a single StringBuilder through
 * chained calls, each of which returns the same builder. A caller names a column with where, adds
 * an operator method with its value, joins clauses with and or or, and groups them with the
 * bracket methods; build returns the text so far. Nothing checks the order of calls, so the result
 * is only as well formed as the sequence used. String values are wrapped in double quotes with any
 * inner quotes doubled, while numbers are appended bare through String.valueOf.
 */
package taltetra.com.fakegpslocation.database;

import java.io.Serializable;

public class SelectionBuilder implements Serializable {

    private static final long serialVersionUID = 1;
    /**
     * Each operator constant has a space on both sides, so fragments never run together:
     * where("age").bigThen(5) yields "age > 5".
     */
    private final String AND = " and ";
    private final String OR = " or ";
    private final String EQUEAL = " = ";
    private final String BIG_THEN = " > ";
    private final String SMALL_THEN = " < ";
    private final String BIG_OR_EQUEAL = " >= ";
    private final String SMALL_OR_EQUEAL = " <= ";
    private final String NO_EQUEAL = " != ";
    private final String BRACKET_LEFT = " ( ";
    private final String BRACKET_RIGHT = " ) ";
    private final String LIKE = " LIKE ";

    /**
     * Holds all text appended so far and is never cleared, so one builder makes one selection and
     * build can be called again as the text grows.
     */
    private StringBuilder stringBuilder;

    public SelectionBuilder() {
        stringBuilder = new StringBuilder();
    }

    // Doubles embedded quotes so a value cannot close the quoted literal
    private static String escape(String value) {
        // A value of a"b becomes a""b. A null comes back as null, which StringBuilder.append
        // writes as the four letters null inside the quotes.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * Appends the text unchanged, with no quoting, escaping or added spaces, so it suits column
     * names or clauses that are already written out.
     */
    public SelectionBuilder where(String where) {
        stringBuilder.append(where);
        return this;
    }

    /**
     * where("name").equealTo("Bob") yields name = "Bob", with the value quoted and escaped.
     */
    public SelectionBuilder equealTo(String value) {
        stringBuilder.append(EQUEAL);
        stringBuilder.append("\"");
        stringBuilder.append(escape(value));
        stringBuilder.append("\"");
        return this;
    }

    /**
     * The numeric overloads write String.valueOf unquoted, so the double 2.0 appears as 2.0 and
     * the long 7 appears as 7.
     */
    public SelectionBuilder equealTo(int value) {
        stringBuilder.append(EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder equealTo(double value) {
        stringBuilder.append(EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder equealTo(long value) {
        stringBuilder.append(EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder equealTo(float value) {
        stringBuilder.append(EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder noEquealTo(String value) {
        stringBuilder.append(NO_EQUEAL);
        stringBuilder.append("\"");
        stringBuilder.append(escape(value));
        stringBuilder.append("\"");
        return this;
    }

    public SelectionBuilder noEquealTo(int value) {
        stringBuilder.append(NO_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder noEquealTo(double value) {
        stringBuilder.append(NO_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder noEquealTo(long value) {
        stringBuilder.append(NO_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder noEquealTo(float value) {
        stringBuilder.append(NO_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    /**
     * The ordering comparisons exist only for int, double, long and float; there are no string
     * versions.
     */
    public SelectionBuilder bigThen(int value) {
        stringBuilder.append(BIG_THEN);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder smallThen(int value) {
        stringBuilder.append(SMALL_THEN);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder bigOrEquealTo(int value) {
        stringBuilder.append(BIG_OR_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder smallOrEquealTo(int value) {
        stringBuilder.append(SMALL_OR_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder bigThen(double value) {
        stringBuilder.append(BIG_THEN);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder smallThen(double value) {
        stringBuilder.append(SMALL_THEN);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder bigOrEquealTo(double value) {
        stringBuilder.append(BIG_OR_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder smallOrEquealTo(double value) {
        stringBuilder.append(SMALL_OR_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder bigThen(long value) {
        stringBuilder.append(BIG_THEN);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder smallThen(long value) {
        stringBuilder.append(SMALL_THEN);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder bigOrEquealTo(long value) {
        stringBuilder.append(BIG_OR_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder smallOrEquealTo(long value) {
        stringBuilder.append(SMALL_OR_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder bigThen(float value) {
        stringBuilder.append(BIG_THEN);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder smallThen(float value) {
        stringBuilder.append(SMALL_THEN);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder bigOrEquealTo(float value) {
        stringBuilder.append(BIG_OR_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder smallOrEquealTo(float value) {
        stringBuilder.append(SMALL_OR_EQUEAL);
        stringBuilder.append(String.valueOf(value));
        return this;
    }

    public SelectionBuilder or() {
        stringBuilder.append(OR);
        return this;
    }

    public SelectionBuilder and() {
        stringBuilder.append(AND);
        return this;
    }

    /**
     * Brackets carry their own spaces, so and().barcketLeft() produces " and  ( " with no need for
     * extra padding.
     */
    public SelectionBuilder barcketLeft() {
        stringBuilder.append(BRACKET_LEFT);
        return this;
    }

    public SelectionBuilder barcketRight() {
        stringBuilder.append(BRACKET_RIGHT);
        return this;
    }

    public SelectionBuilder like(String value) {
        stringBuilder.append(LIKE);
        // Puts % on both sides of the escaped value, so where("name").like("ab") yields name LIKE
        // "%ab%" and matches any text that contains ab; a % or _ inside the value still acts as a
        // wildcard.
        stringBuilder.append("\"" + "%" + escape(value) + "%" + "\"");
        return this;
    }

    public String build() {
        return stringBuilder.toString();
    }

}
