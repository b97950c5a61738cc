/*
 * Holds the configuration keys, the deployment-level labels, the default poll interval and
 * directory suffix, the keystore file names with their Base64-encoded passwords, and one SOAP
 * endpoint for each deployment level, all read by the web service helper.
 */
package at.wellavo.elexis.altelio.core;

import java.io.File;

/**
 * Constant definitions used in the curaX billing model.
 */
@SuppressWarnings("nls")
public class CuraXConstants {
	public static final String CFG_ALTELIO_CONTRACTOR = "altelio/contractor";
	public static final String CFG_ALTELIO_DEPLOYMENT_LEVEL = "altelio/deploymentlevel";
	public static final String CFG_ALTELIO_POLL_INTERVAL = "altelio/pollinterval";
	public static final String CFG_ALTELIO_SEND_DIR = "altelio/senddir";
	public static final String CFG_ALTELIO_RECEIVE_DIR = "altelio/receivedir";
	
	/**
	 * These labels are what the deployment-level setting stores, and the helper matches them by
	 * exact string equality to pick an endpoint, so changing a label stops already-saved values
	 * from matching.
	 */
	public static final String INTEGRATION = "INTEGRATION (Integrationstests)";
	public static final String STAGING = "STAGING (Systemtests)";
	public static final String PRODUCTION = "PRODUKTION (Produktivbetrieb)";
	
	public static final int DEFAULT_POLL_INTERVAL = 30;
	/**
	 * Appended straight onto the user directory and followed by "send" or "receive", so it needs
	 * both its leading and its trailing separator.
	 */
	public static final String DEFAULT_ALTELIO_DIR = File.separator + "altelio" + File.separator;
	
	public static final String TRUSTSTORE_SERVER = "TrustStore_server.jks";
	public static final String SERVER_CERT_PASS = "Y2hhbmdlaXQ=";
	
	public static final String KEYSTORE_CLIENT = "KeyStore_client.jks";
	public static final String CLIENT_CERT_PASS = "Y3VyYVg0TWVkM2xleCFzQ2xpZW50";
	
	public static final String INTEGRATION_URL =
		"https://ws-integ.curax-ops.ch/service/2/SoapContext/InvoicesSoapPort";
	public static final String STAGING_URL =
		"https://ws-stage.curax-ops.ch/service/2/SoapContext/InvoicesSoapPort";
	public static final String PRODUCTION_URL =
		"https://ws.curax.ch/service/2/SoapContext/InvoicesSoapPort";
}
