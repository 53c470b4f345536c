/*
 * Checks the SQL-style WHERE text that SelectionBuilder produces from chained calls: operator
 * spelling, spacing, bracket padding and string quoting.
 */
package taltetra.com.fakegpslocation.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class SelectionBuilderTest {

    @Test
    public void joinsFragmentsWithPaddedOperatorsAndQuotesStrings() {
        AppTestSupport.freshApp();
        // barcketLeft and barcketRight add space-padded brackets, hence the double space after
        // "and"; like wraps the value in % signs and then quotes it.
        assertEquals("age > 18 and  ( name = \"Dana\" or city LIKE \"%Tel%\" ) ",
                new SelectionBuilder().where("age").bigThen(18).and().barcketLeft().where("name").equealTo("Dana")
                        .or().where("city").like("Tel").barcketRight().build());
        // Numbers print as Java renders them (2.5, 3, 1.5) and are left unquoted, while string
        // values are enclosed in double quotes.
        assertEquals("a != 2.5 and b <= 3 and c >= 1.5 and d < 4 and e = 7 and f != \"x\"",
                new SelectionBuilder().where("a").noEquealTo(2.5).and().where("b").smallOrEquealTo(3L).and()
                        .where("c").bigOrEquealTo(1.5f).and().where("d").smallThen(4).and().where("e").equealTo(7)
                        .and().where("f").noEquealTo("x").build());
    }

    @Test
    public void doublesQuotesInsideValues() {
        AppTestSupport.freshApp();
        // A double quote inside a value is doubled, so a lone quote becomes four quote characters
        // counting the enclosing pair.
        assertEquals("n = \"say \"\"hi\"\"\" or n LIKE \"%a\"\"b%\" or n != \"\"\"\"",
                new SelectionBuilder().where("n").equealTo("say \"hi\"").or().where("n").like("a\"b")
                        .or().where("n").noEquealTo("\"").build());
    }
}
