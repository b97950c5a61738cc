package at.wellavo.elexis.altelio.core.model;

import ch.elexis.data.PersistentObject;
import ch.elexis.data.Rechnung;
import ch.elexis.data.Rechnungssteller;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ties an invoice XML file, by its file name and its request id (XML ref id), to the host's
 * invoice (Rechnung) it was written for.
 */
public class Altelio extends PersistentObject {
	/**
	 * These three names are also the keys used to store and query the fields, so renaming one
	 * changes what existing records are read back under.
	 */
	public static final String FLD_INVOICE_FILE_NAME = "InvoiceFileName";
	public static final String FLD_XML_REF_ID = "XMLRefId";
	public static final String FLD_INVOICE_ID = "InvoiceId";
	
	/**
	 * Records the file that the host's output step wrote for an invoice.
	 */
	public Altelio(String invoiceFileName, String xmlRefId, Rechnung invoice){
		set(FLD_INVOICE_FILE_NAME, invoiceFileName);
		set(FLD_XML_REF_ID, xmlRefId);
		set(FLD_INVOICE_ID, invoice.getId());
	}
	
	public String getInvoiceId(){
		return get(FLD_INVOICE_ID);
	}
	
	/**
	 * With no match this gives null; with several, the first one the query returns wins.
	 */
	private static Altelio loadBy(String field, String value){
		List<Altelio> found = query(Altelio.class, field, value);
		return found.isEmpty() ? null : found.get(0);
	}
	
	public static Altelio loadByXMLRefId(String xmlRefId){
		return loadBy(FLD_XML_REF_ID, xmlRefId);
	}
	
	/**
	 * Gives null when no record carries this file name.
	 */
	public static String loadIdByInvoiceFileName(String invoiceFileName){
		Altelio altelio = loadBy(FLD_INVOICE_FILE_NAME, invoiceFileName);
		return altelio == null ? null : altelio.getId();
	}
	
	/**
	 * Gives null when no record carries this file name, without loading any invoice.
	 */
	public static Rechnung loadRechnungByInvoiceFileName(String invoiceFileName){
		Altelio altelio = loadBy(FLD_INVOICE_FILE_NAME, invoiceFileName);
		return altelio == null ? null : Rechnung.load(altelio.getInvoiceId());
	}
	
	/**
	 * The billers of all recorded invoices, each once.
	 */
	public static Set<Rechnungssteller> getBillerSet(){
		// The set keeps each biller once only as far as Rechnungssteller's equals and hashCode
		// tell them apart.
		Set<Rechnungssteller> billers = new HashSet<>();
		for (Altelio altelio : query(Altelio.class, null, null)) {
			Rechnung invoice = Rechnung.load(altelio.getInvoiceId());
			// A record whose invoice does not load is skipped rather than failing the whole set.
			if (invoice != null) {
				billers.add(invoice.getMandant().getRechnungssteller());
			}
		}
		return billers;
	}
}
