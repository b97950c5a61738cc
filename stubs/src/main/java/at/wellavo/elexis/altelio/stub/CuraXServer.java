package at.wellavo.elexis.altelio.stub;

import ch.altelio.services.invoices.ExceptionType;
import ch.altelio.services.invoices.FetchResponseRequestType;
import ch.altelio.services.invoices.FetchResponseResponseType;
import ch.altelio.services.invoices.FetchResponseZipResponseType;
import ch.altelio.services.invoices.InvoiceRaw;
import ch.altelio.services.invoices.InvoicesRequestType;
import ch.altelio.services.invoices.InvoicesResponseType;
import ch.altelio.services.invoices.InvoicesService;
import ch.altelio.services.invoices.ResponseCode;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.jws.WebService;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the curaX billing web service, on 127.0.0.1:443 over TLS with the keystore
 * stubs/certs/server.p12. The answers waiting to be fetched are files in a folder per contractor
 * under the folder it is given: each invoice taken in adds an accepted 4.40 answer, and whoever
 * plays the insurer may put other answer files there. A fetch hands out what waits with a token;
 * the next fetch that carries the token deletes what it handed out.
 */
@WebService(endpointInterface = "ch.altelio.services.invoices.InvoicesService", serviceName = "InvoicesSOAPService", portName = "InvoicesSoapPort", targetNamespace = "http://www.altelio.ch/services/invoices")
public class CuraXServer implements InvoicesService {
	public static final String PATH = "/service/2/SoapContext/InvoicesSoapPort";
	private static final char[] KEYSTORE_PASSWORD = "stubserver".toCharArray();
	private static final String ACCEPTED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<invoice:response xmlns:invoice=\"http://www.forum-datenaustausch.ch/invoice\" language=\"de\" modus=\"production\">\n"
		+ "  <invoice:payload response_timestamp=\"%d\">\n"
		+ "    <invoice:invoice request_timestamp=\"%s\" request_date=\"%s\" request_id=\"%s\"/>\n"
		+ "    <invoice:body>\n"
		+ "      <invoice:accepted status_in=\"unknown\" status_out=\"granted\">\n"
		+ "        <invoice:explanation>Accepted by the curaX stand-in</invoice:explanation>\n"
		+ "      </invoice:accepted>\n"
		+ "    </invoice:body>\n"
		+ "  </invoice:payload>\n"
		+ "</invoice:response>\n";
	
	private final File folder;
	private final Map<String, List<File>> fetched = new ConcurrentHashMap<>();
	private HttpsServer https;
	
	private CuraXServer(File folder){
		this.folder = folder;
	}
	
	public static CuraXServer start(File folder) throws Exception{
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/certs/server.p12")) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf =
			KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		
		CuraXServer server = new CuraXServer(folder);
		server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		Endpoint.create(server).publish(server.https.createContext(PATH));
		server.https.start();
		return server;
	}
	
	public void stop(){
		https.stop(0);
	}
	
	/** Serves the folder given as the argument until the process is ended. */
	public static void main(String[] args) throws Exception{
		start(new File(args[0]));
		System.out.println("curaX stand-in serving " + args[0] + " at https://127.0.0.1" + PATH);
	}
	
	@Override
	public InvoicesResponseType submitInvoice(InvoicesRequestType request){
		InvoicesResponseType response = new InvoicesResponseType();
		String contractor = request.getContractor();
		Element invoice = findInvoice(request.getInvoice());
		if (contractor == null || contractor.isEmpty()) {
			return refuse(response, 1001, "No contractor given");
		}
		if (invoice == null) {
			return refuse(response, 1002, "Invoice has no request_id");
		}
		String requestId = invoice.getAttribute("request_id");
		File dir = new File(folder, contractor);
		dir.mkdirs();
		String answer = String.format(ACCEPTED, System.currentTimeMillis() / 1000,
			invoice.getAttribute("request_timestamp"), invoice.getAttribute("request_date"),
			requestId);
		try {
			Files.writeString(new File(dir, requestId + "_response.xml").toPath(), answer);
		} catch (Exception e) {
			throw new WebServiceException(e);
		}
		response.setResult(ResponseCode.OK);
		return response;
	}
	
	/** The invoice's element that carries its request_id, or null. */
	private static Element findInvoice(InvoiceRaw raw){
		if (raw == null || raw.getAny() == null) {
			return null;
		}
		NodeList invoices = raw.getAny().getElementsByTagNameNS("*", "invoice");
		for (int i = 0; i < invoices.getLength(); i++) {
			Element invoice = (Element) invoices.item(i);
			if (!invoice.getAttribute("request_id").isEmpty()) {
				return invoice;
			}
		}
		return null;
	}
	
	private static InvoicesResponseType refuse(InvoicesResponseType response, int code,
		String text){
		ExceptionType exception = new ExceptionType();
		exception.setCode(code);
		exception.setErrorText(text);
		response.setResult(ResponseCode.NOK);
		response.setException(exception);
		return response;
	}
	
	@Override
	public FetchResponseResponseType fetchResponse(FetchResponseRequestType request){
		FetchResponseResponseType response = new FetchResponseResponseType();
		response.setResult(ResponseCode.OK);
		List<File> waiting = waiting(request);
		if (!waiting.isEmpty()) {
			File file = waiting.get(0);
			InvoiceRaw raw = new InvoiceRaw();
			try {
				raw.setAny(DocumentBuilderFactory.newNSInstance().newDocumentBuilder().parse(file)
					.getDocumentElement());
			} catch (Exception e) {
				throw new WebServiceException(e);
			}
			response.setInvoiceResponse(raw);
			response.setToken(handOut(request, file.getName(), List.of(file)));
		}
		return response;
	}
	
	@Override
	public FetchResponseZipResponseType fetchResponseZip(FetchResponseRequestType request){
		FetchResponseZipResponseType response = new FetchResponseZipResponseType();
		response.setResult(ResponseCode.OK);
		List<File> waiting = waiting(request);
		if (!waiting.isEmpty()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (File file : waiting) {
					zip.putNextEntry(new ZipEntry(file.getName()));
					Files.copy(file.toPath(), zip);
				}
			} catch (Exception e) {
				throw new WebServiceException(e);
			}
			response.setZipBuffer(bytes.toByteArray());
			response.setToken(handOut(request, UUID.randomUUID().toString(), waiting));
		}
		return response;
	}
	
	/** Deletes what the request's token handed out, then lists the contractor's waiting answers. */
	private List<File> waiting(FetchResponseRequestType request){
		if (request.getToken() != null) {
			List<File> done = fetched.remove(request.getContractor() + "/" + request.getToken());
			if (done != null) {
				done.forEach(File::delete);
			}
		}
		File[] files = new File(folder, request.getContractor()).listFiles(File::isFile);
		List<File> waiting = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
		waiting.sort(null);
		return waiting;
	}
	
	private String handOut(FetchResponseRequestType request, String token, List<File> files){
		fetched.put(request.getContractor() + "/" + token, files);
		return token;
	}
}
