/*
 * Plain data holder for a map marker: a position, a label, and a color and size that take one of
 * the string constants declared here. The no-argument constructor leaves every field at its
 * default (zero or null) so that the fields can be filled in afterwards.
 */
package taltetra.com.fakegpslocation.location;

public class StaticMarker {
    public static final String BLACK = "black";
    public static final String BROWN = "brown";
    public static final String GREEN = "green";
    public static final String PURPLE = "purple";
    public static final String BLUE = "blue";
    public static final String GRAY = "gray";
    public static final String ORANGE = "orange";
    public static final String RED = "red";
    public static final String WHITE = "white";
    public static final String YELLOW = "yellow";

    public static final String SMALL = "small";
    public static final String MID = "mid";
    public static final String BIG = "big";

    public double lat;
    public double lon;
    public String lable;
    public String color;
    public String size;

    @SuppressWarnings("unused")
    public StaticMarker() {}

    public StaticMarker(double lat, double lon, String lable, String color, String size){
        this.lat = lat;
        this.lon = lon;
        this.lable = lable;
        this.color = color;
        this.size = size;
    }
}
