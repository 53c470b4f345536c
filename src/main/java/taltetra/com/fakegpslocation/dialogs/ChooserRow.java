/*
 * Holds one chooser option: an icon resource id shown beside its desc text.
 */
package taltetra.com.fakegpslocation.dialogs;

public class ChooserRow {
	
	public int icon;
	public String desc;

	public ChooserRow(int icon, String desc) {
		super();
		this.icon = icon;
		this.desc = desc;
	}
	
	
}
