/*
 * Holds one configuration object for Gson: four string lists keyed by ad format, plus two Info
 * entries that each pair an integer with a flag. toString prints every field for logging.
 */
package taltetra.com.fakegpslocation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Firewall {

    public List<String> banner;
    public List<String> interstitial;
    /**
     * native is a Java keyword, so the field takes another name and the annotation maps it back to
     * the JSON key.
     */
    @SerializedName("native")
    public List<String> _native;
    public List<String> videoReward;
    public Info action;
    public Info time;

    @Override
    public String toString() {
        return "Firewall{" +
                "banner=" + banner +
                ", interstitial=" + interstitial +
                ", _native=" + _native +
                ", videoReward=" + videoReward +
                ", action=" + action +
                ", time=" + time +
                '}';
    }

    public static class Info {

        public int value;
        public boolean status;

        public Info(int value, boolean status) {
            this.value = value;
            this.status = status;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "value=" + value +
                    ", status=" + status +
                    '}';
        }
    }

}
