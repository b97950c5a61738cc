package at.wellavo.elexis.tarmed.model;

import ch.fd.invoice440.response.ResponseType;

import java.io.InputStream;

import javax.xml.bind.JAXB;
import javax.xml.bind.DataBindingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host's tarmed-model bundle: reads a generalInvoiceResponse 4.40 document into
 * the JAXB classes of ch.fd.invoice440.response.
 */
public class TarmedJaxbUtil {
	private static final Logger logger = LoggerFactory.getLogger(TarmedJaxbUtil.class);
	
	/**
	 * @return the response, or null when the stream holds no readable 4.40 response
	 */
	public static ResponseType unmarshalInvoiceResponse440(InputStream input){
		try {
			return JAXB.unmarshal(input, ResponseType.class);
		} catch (DataBindingException e) {
			logger.error("Could not read invoice response", e);
			return null;
		}
	}
}
