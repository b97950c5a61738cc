/*
 * Supplies settings and TLS material for the billing web service through one shared instance. The
 * constructor locates the bundled certificate folder once. The key and trust manager methods then
 * load keystores from that folder, using passwords Base64-decoded from the constants. Endpoint,
 * contractor and exchange directories come from the global configuration; a missing directory
 * setting falls back to a default under the writable user directory, which is created on disk and
 * saved back. Test instances skip the bundle lookup and take their certificate folder from
 * setTestCertPath.
 */
package at.wellavo.elexis.altelio.core;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.data.Rechnungssteller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CuraXWebServiceUtil {
	private static final Logger logger = LoggerFactory.getLogger(CuraXWebServiceUtil.class);
	/**
	 * Created lazily by getInstance without synchronization; getTestInstance always replaces it.
	 */
	private static CuraXWebServiceUtil instance;
	
	// in test mode the certificates path is not resolved from the bundle
	private static boolean testMode = false;
	/**
	 * Keystore file names are concatenated directly onto this value, so it must end with a
	 * separator. It stays null if resolution fails, and the keystore paths then begin with "null".
	 */
	private String certsPath;
	/**
	 * Starts true and changes only through setFetchAsZip.
	 */
	private boolean fetchAsZip = true;
	
	private CuraXWebServiceUtil(){
		if (!testMode) {
			initCertsResourcePath();
		}
	}
	
	public static CuraXWebServiceUtil getInstance(){
		if (instance == null) {
			instance = new CuraXWebServiceUtil();
		}
		return instance;
	}
	
	public static CuraXWebServiceUtil getTestInstance(){
		// The static flag is never reset, so it stays set for the rest of the process.
		testMode = true;
		instance = new CuraXWebServiceUtil();
		
		return instance;
	}
	
	private void initCertsResourcePath(){
		Bundle bundle = Platform.getBundle("at.wellavo.elexis.altelio.core");
		Path path = new Path("rsc" + File.separator + "certs");
		URL certsUrl = FileLocator.find(bundle, path, null);
		try {
			// toFileURL turns the bundle entry into a local file URL, so that FileInputStream can
			// later open the keystores by plain path.
			certsPath = FileLocator.toFileURL(certsUrl).getPath();
		} catch (IOException e) {
			logger.error("Could not resolve Altelio certificates resource path");
		}
	}
	
	public String getWebServiceUrl(){
		// An unset value falls back to the production label, and any value matching neither
		// INTEGRATION nor STAGING also ends on the production URL.
		String deploymentLevel = CoreHub.globalCfg.get(CuraXConstants.CFG_ALTELIO_DEPLOYMENT_LEVEL,
			CuraXConstants.PRODUCTION);
		
		String url = CuraXConstants.PRODUCTION_URL;
		if (deploymentLevel.equals(CuraXConstants.INTEGRATION)) {
			url = CuraXConstants.INTEGRATION_URL;
		} else if (deploymentLevel.equals(CuraXConstants.STAGING)) {
			url = CuraXConstants.STAGING_URL;
		}
		
		return url;
	}
	
	private String getClientKeyStore(){
		return certsPath + CuraXConstants.KEYSTORE_CLIENT;
	}
	
	private String getServerTrustStore(){
		return certsPath + CuraXConstants.TRUSTSTORE_SERVER;
	}
	
	public String getContractor(){
		// The null is still returned after the warning, so callers must handle it.
		String contractor = CoreHub.globalCfg.get(CuraXConstants.CFG_ALTELIO_CONTRACTOR, null);
		if (contractor == null) {
			logger.warn("Attention - curaX web service contractor is NULL");
		}
		return contractor;
	}
	
	public String getContractor(Rechnungssteller biller){
		String contractor =
			CoreHub.globalCfg
				.get(CuraXConstants.CFG_ALTELIO_CONTRACTOR + "/" + biller.getId(), null);
		if (contractor == null) {
			logger.warn("Attention - curaX web service contractor of " + biller.getLabel(true)
				+ " is NULL");
		}
		return contractor;
	}
	
	public boolean fetchAsZip(){
		return fetchAsZip;
	}
	
	public void setFetchAsZip(boolean val){
		fetchAsZip = val;
	}
	
	/**
	 * certsPath must already be set, either from the bundle or by setTestCertPath. A missing file
	 * or a wrong password surfaces as the thrown exception.
	 */
	public KeyManager[] getKeyManagers() throws Exception{
		String clientCertPath = getClientKeyStore();
		char[] clientCertPass = decodePassword(CuraXConstants.CLIENT_CERT_PASS, "client");
		
		KeyStore cks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (FileInputStream in = new FileInputStream(clientCertPath)) {
			cks.load(in, clientCertPass);
		}
		
		KeyManagerFactory kmf =
			KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The same decoded password unlocks both the store and its private key entries.
		kmf.init(cks, clientCertPass);
		
		return kmf.getKeyManagers();
	}
	
	public TrustManager[] getTrustManagers() throws Exception{
		String serverCertPath = getServerTrustStore();
		char[] serverCertPass = decodePassword(CuraXConstants.SERVER_CERT_PASS, "server");
		
		KeyStore sks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (FileInputStream in = new FileInputStream(serverCertPath)) {
			sks.load(in, serverCertPass);
		}
		
		TrustManagerFactory smf =
			TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Only the certificates are used here, so no password is passed at this step.
		smf.init(sks);
		
		return smf.getTrustManagers();
	}
	
	/**
	 * Decodes the password. The client and server cert passwords are Base64 encoded.
	 */
	private char[] decodePassword(String encodedPass, String info){
		byte[] decodedPass = Base64.decodeBase64(encodedPass);
		try {
			return new String(decodedPass, "UTF-8").toCharArray();
		} catch (UnsupportedEncodingException e) {
			logger.error("Could not decode " + info + " certificate password", e);
			// Every Java platform must support UTF-8, so this branch only satisfies the checked
			// exception.
			return new char[0];
		}
	}
	
	public String loadSendDirectory(){
		String sendDir =
			CoreHub.globalCfg.get(CuraXConstants.CFG_ALTELIO_SEND_DIR, "notset");
		if (sendDir.equals("notset")) {
			sendDir = getDefaultSendDir();
			CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_SEND_DIR, sendDir);
		}
		
		return sendDir;
	}
	
	public String loadSendArchiveDirectory(){
		String sendDir = loadSendDirectory();
		// The archive is an "archiv" folder inside the send directory and is created on any call
		// where it is absent.
		String archivDir = sendDir + File.separator + "archiv";
		initDirectory(archivDir);
		return archivDir;
	}
	
	public String loadReceiveDirectory(){
		String receiveDir =
			CoreHub.globalCfg.get(CuraXConstants.CFG_ALTELIO_RECEIVE_DIR, "notset");
		if (receiveDir.equals("notset")) {
			receiveDir = getDefaultReceiveDir();
			CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_RECEIVE_DIR, receiveDir);
		}
		
		return receiveDir;
	}
	
	private String getDefaultSendDir(){
		String sendDir =
			CoreHub.getWritableUserDir() + CuraXConstants.DEFAULT_ALTELIO_DIR + "send";
		initDirectory(sendDir);
		return sendDir;
	}
	
	private String getDefaultReceiveDir(){
		String receiveDir =
			CoreHub.getWritableUserDir() + CuraXConstants.DEFAULT_ALTELIO_DIR + "receive";
		initDirectory(receiveDir);
		return receiveDir;
	}
	
	private void initDirectory(String path){
		File directory = new File(path);
		if (!directory.exists()) {
			// The mkdirs result is ignored, so a failure shows up only when files are later
			// written there.
			directory.mkdirs();
		}
	}
	
	public void setTestCertPath(String certsPath){
		// Overrides whatever path the constructor resolved; test instances need this before any
		// keystore is loaded.
		this.certsPath = certsPath;
	}
	
	public String getCertsPath(){
		return certsPath;
	}
	
}
