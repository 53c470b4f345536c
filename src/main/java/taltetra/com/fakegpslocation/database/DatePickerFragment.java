/*
 * Declares an empty class with no fields or methods.
 */
package taltetra.com.fakegpslocation.database;

public class DatePickerFragment
{
}
