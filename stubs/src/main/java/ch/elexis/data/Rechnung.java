package ch.elexis.data;

/**
 * Stand-in for the host program's invoice: its mandator and its status number.
 */
public class Rechnung extends PersistentObject {
	public Rechnung(Mandant mandant, int status){
		set("Mandant", mandant.getId());
		setStatus(status);
	}
	
	public static Rechnung load(String id){
		return load(Rechnung.class, id);
	}
	
	public Mandant getMandant(){
		return load(Mandant.class, get("Mandant"));
	}
	
	public int getStatus(){
		return Integer.parseInt(get("Status"));
	}
	
	public void setStatus(int status){
		set("Status", Integer.toString(status));
	}
}
