package ch.elexis.data;

/**
 * Stand-in for the host program's biller: a contact with a label.
 */
public class Rechnungssteller extends PersistentObject {
	public Rechnungssteller(String label){
		set("Label", label);
	}
	
	public String getLabel(boolean shortLabel){
		return get("Label");
	}
}
