package ch.elexis.data;

/**
 * Stand-in for the host program's mandator, who bills through one biller.
 */
public class Mandant extends PersistentObject {
	public Mandant(Rechnungssteller biller){
		set("Biller", biller.getId());
	}
	
	public Rechnungssteller getRechnungssteller(){
		return load(Rechnungssteller.class, get("Biller"));
	}
}
