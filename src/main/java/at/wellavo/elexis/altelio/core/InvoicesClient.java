package at.wellavo.elexis.altelio.core;

import at.wellavo.elexis.altelio.core.model.Altelio;
import at.wellavo.elexis.altelio.core.model.AltelioStatus;
import at.wellavo.elexis.tarmed.model.TarmedJaxbUtil;

import ch.altelio.services.invoices.ExceptionType;
import ch.altelio.services.invoices.FetchResponseRequestType;
import ch.altelio.services.invoices.FetchResponseResponseType;
import ch.altelio.services.invoices.FetchResponseZipResponseType;
import ch.altelio.services.invoices.InvoiceRaw;
import ch.altelio.services.invoices.InvoicesRequestType;
import ch.altelio.services.invoices.InvoicesResponseType;
import ch.altelio.services.invoices.InvoicesSOAPService;
import ch.altelio.services.invoices.InvoicesService;
import ch.altelio.services.invoices.ResponseCode;
import ch.elexis.data.Rechnung;
import ch.elexis.data.Rechnungssteller;
import ch.fd.invoice440.response.AcceptedType;
import ch.fd.invoice440.response.BodyType;
import ch.fd.invoice440.response.ErrorType;
import ch.fd.invoice440.response.NotificationType;
import ch.fd.invoice440.response.PendingType;
import ch.fd.invoice440.response.RejectedType;
import ch.fd.invoice440.response.ResponseType;
import ch.rgw.tools.Result;
import ch.rgw.tools.TimeTool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.BindingProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InvoicesClient {
	private static final Logger logger = LoggerFactory.getLogger(InvoicesClient.class);

	private static final String E_PREFIX = "e_";

	private CuraXWebServiceUtil curaxWsUtil;
	private boolean fetchAsZip;
	private TrustManager[] trustManagers;
	private KeyManager[] keyManagers;

	private TimeTool respTime = new TimeTool();

	private List<String> orphanFiles;

	public InvoicesClient() throws Exception {
		curaxWsUtil = CuraXWebServiceUtil.getInstance();
		// The zip or single-response mode is read once here and fixed for the life of this client.
		fetchAsZip = curaxWsUtil.fetchAsZip();
		keyManagers = curaxWsUtil.getKeyManagers();
		trustManagers = curaxWsUtil.getTrustManagers();
	}

	/**
	 * Send invoice XML files to the CuraX web service.
	 *
	 * @param sendDirectory    - The path of the directory to submit invoice XML
	 *                         files from.
	 * @param archivDirectory- The path of the directory to move submitted invoice
	 *                         XML files to.
	 */
	public List<String> send(String sendDirectory, String archivDirectory) {
		File sendDir = new File(sendDirectory);
		File archivDir = new File(archivDirectory);

		// Resets the timestamp so the SENT status records the time of this run.
		respTime = new TimeTool();

		File[] invoiceFiles = sendDir.listFiles();
		logger.debug("Trying to submit " + (invoiceFiles.length - 1) + " invoices from [" + sendDir.getAbsolutePath()
				+ "] via curaX WebService");
		List<String> errors = new ArrayList<>();
		for (File invFile : invoiceFiles) {
			if (invFile.isFile()) {
				try {
					// Files are moved to the archive only when the server answers OK. Failed files
					// stay in sendDir and are tried again on the next call.
					Result<Object> result = submitInvoice(invFile);
					if (result.isOK()) {
						Path src = invFile.toPath();
						Path dest = new File(archivDir, invFile.getName()).toPath();
						// A same-named file already in the archive is overwritten.
						Files.move(src, dest, StandardCopyOption.REPLACE_EXISTING);

						String id = Altelio.loadIdByInvoiceFileName(invFile.getName());
						if (id != null) {
							new AltelioStatus(id, respTime.toString(13), AltelioStatus.StatusType.SENT,
									"Gesendet", AltelioStatus.createStatusMessage("", "OK"), null);
						}
					} else {
						// On failure, get() holds the exception code and text, which is an empty
						// string when the server sent no exception or no Rechnung matched. Thrown
						// exceptions are only logged and never reach this list.
						String msg = (String) result.get();
						errors.add(msg);
						logger.debug("Exception [" + msg + "]");
					}
				} catch (Exception e) {
					logger.error("Error submitting invoice [" + invFile.getName() + "]", e);
				}
			}
		}

		return errors;
	}

	/**
	 * Fetch the responses from the CuraX web service.
	 *
	 * @param receiveDirectory - The path of the directory to write response XML
	 *                         files to.
	 * @return the names of received response files without a matching invoice
	 */
	public List<String> receive(String receiveDirectory) {
		File receiveDir = new File(receiveDirectory);
		String token = null;
		// Reset on every call, so the list returned covers this run only.
		orphanFiles = new ArrayList<>();

		Set<String> allContractors = new HashSet<>();
		// Contractors are gathered in a set, so each distinct contractor is fetched once however
		// many billers share it.
		Set<Rechnungssteller> billers = Altelio.getBillerSet();
		for (Rechnungssteller biller : billers) {
			if (curaxWsUtil.getContractor(biller) != null && !curaxWsUtil.getContractor(biller).isEmpty()) {
				allContractors.add(curaxWsUtil.getContractor(biller));
			}
		}
		// The global contractor is used only when no biller has one configured. If it is also
		// missing, nothing is fetched.
		if (allContractors.isEmpty()) {
			logger.warn("No contractor for billers found, trying fallback old config.");
			if (curaxWsUtil.getContractor() != null && !curaxWsUtil.getContractor().isEmpty()) {
				allContractors.add(curaxWsUtil.getContractor());
			}
		}

		for (String contractor : allContractors) {
			try {
				// Each returned token is passed back on the next call, and the loop runs until the
				// server returns no token. Per the log text, passing it back removes the fetched
				// data on the server.
				while ((token = fetchResponses(contractor, token, receiveDir)) != null) {
					logger.debug("Server returned a token, performing another fetchResponses to"
							+ " delete those files and retrieve any further data.");
				}
			} catch (Exception e) {
				logger.error("Error fetching responses", e);
			}
		}

		return orphanFiles;
	}

	/**
	 * Submit an invoice XML file to the CuraX web service.
	 *
	 * @param invoiceFilename
	 */
	private Result<Object> submitInvoice(File invoiceFilename) throws Exception {
		logger.debug("Submitting invoice file " + invoiceFilename.getName() + "...");
		InvoicesSOAPService svc = new InvoicesSOAPService();
		InvoicesService port = svc.getInvoicesSoapPort();
		initTlsContext(port);

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		// The file is parsed before the Rechnung lookup, so a malformed file throws even when no
		// Rechnung matches.
		Document doc = dBuilder.parse(invoiceFilename);
		Element invoiceElem = doc.getDocumentElement();

		Rechnung rechnung = Altelio.loadRechnungByInvoiceFileName(invoiceFilename.getName());
		if (rechnung != null) {
			String contractor = getContractorForBill(rechnung);

			InvoicesRequestType request = new InvoicesRequestType();
			request.setContractor(contractor);

			InvoiceRaw invoice = new InvoiceRaw();
			invoice.setAny(invoiceElem);
			request.setInvoice(invoice);

			InvoicesResponseType response = port.submitInvoice(request);
			ResponseCode responseCode = response.getResult();

			if (responseCode == ResponseCode.OK) {
				logger.info("Successfully sent invoice " + invoiceFilename);
				// get() on this result returns the file name, and send() reads it only on failure.
				return new Result<Object>(Result.SEVERITY.OK, 0, "OK", invoiceFilename.getName(), false);
			} else {
				String errorMsg = "Failed to send invoice due to response code: " + responseCode;
				logger.error(errorMsg);
				ExceptionType exception = response.getException();
				String errorCodeText = "";
				if (exception != null) {
					errorCodeText = "" + exception.getCode() + ": " + exception.getErrorText();
					logger.error("Error code and text: " + errorCodeText);
				}

				return new Result<Object>(Result.SEVERITY.ERROR, 2, errorMsg, errorCodeText, true);
			}
		} else {
			return new Result<Object>(Result.SEVERITY.ERROR, 2,
					"No Rechnung found for file " + invoiceFilename.getName(), "", true);
		}
	}

	private String getContractorForBill(Rechnung bill) {
		Rechnungssteller biller = bill.getMandant().getRechnungssteller();
		String ret = curaxWsUtil.getContractor(biller);
		// A null or empty per-biller contractor falls back to the global setting, which may itself
		// be null.
		if (ret == null || ret.isEmpty()) {
			logger.warn(
					"No contractor for biller " + biller.getLabel(true) + ", trying fallback old config.");
			ret = curaxWsUtil.getContractor();
		}
		return ret;
	}

	/**
	 * Fetches available responses from the CuraX web service.
	 *
	 * @param contractor  The contractor.
	 * @param token       The token to identify previously fetched responses.
	 * @param destination The path of the directory to write response XML files to.
	 * @return the token returned by the server
	 */
	private String fetchResponses(String contractor, String token, File destination) throws Exception {
		logger.debug("Fetching Responses...");

		InvoicesSOAPService svc = new InvoicesSOAPService();
		InvoicesService port = svc.getInvoicesSoapPort();
		initTlsContext(port);

		FetchResponseRequestType request = new FetchResponseRequestType();
		request.setContractor(contractor);
		request.setToken(token);

		if (fetchAsZip) {
			return fetchZippedResponses(request, destination, port);
		} else {
			return fetchSingleResponse(request, destination, port);
		}
	}

	/**
	 * Fetches available zipped responses from the CuraX web service.
	 *
	 * @param request     The fetchResponse request data.
	 * @param destination The path of the directory to write response XML files to.
	 * @return the token returned by the server
	 */
	private String fetchZippedResponses(FetchResponseRequestType request, File destination, InvoicesService port)
			throws Exception {
		FetchResponseZipResponseType response = port.fetchResponseZip(request);
		ResponseCode responseCode = response.getResult();

		if (responseCode == ResponseCode.OK) {
			List<String> orphans = writeZippedResponsesToFileSystem(destination, response);
			if (orphans != null && !orphans.isEmpty()) {
				orphanFiles.addAll(orphans);
			}
		} else {
			logError(responseCode, response.getException());
		}

		return response.getToken();
	}

	/**
	 * Fetches available responses from the CuraX web service.
	 *
	 * @param request     The fetchResponse request data.
	 * @param destination The path of the directory to write response XML files to.
	 * @return the token returned by the server
	 */
	private String fetchSingleResponse(FetchResponseRequestType request, File destination, InvoicesService port)
			throws Exception {
		FetchResponseResponseType response = port.fetchResponse(request);
		ResponseCode responseCode = response.getResult();

		if (responseCode == ResponseCode.OK) {
			String orphanFile = writeSingleResponseToFileSystem(destination, response);
			// Only names carrying the e_ prefix, meaning responses without a matching invoice, are
			// collected.
			if (orphanFile != null && orphanFile.startsWith(E_PREFIX)) {
				orphanFiles.add(orphanFile);
			}
		} else {
			logError(responseCode, response.getException());
		}

		return response.getToken();
	}

	private String[] logError(ResponseCode responseCode, ExceptionType exception) {
		// Element 0 holds the response-code message. Element 1 holds the exception code and text,
		// or stays empty when the server sent no exception.
		String[] error = new String[] { "", "" };
		error[0] = "Failed to receive responses due to response code: " + responseCode;
		logger.error(error[0]);
		if (exception != null) {
			error[1] = "" + exception.getCode() + ": " + exception.getErrorText();
			logger.error("Error code and text: " + error[1]);
		}
		return error;
	}

	/**
	 * Writes the response data to the file system.
	 *
	 * @param destination The path of the directory to write response XML files to.
	 * @param response    The SOAP response containing the invoice response data.
	 * @return the names of written files without a matching invoice
	 */
	private List<String> writeZippedResponsesToFileSystem(File destination, FetchResponseZipResponseType response)
			throws Exception {
		List<String> orphans = new ArrayList<>();

		// A missing zip buffer means there is nothing to fetch, and the caller still gets an
		// empty, non-null list.
		if (response.getZipBuffer() == null) {
			logger.info("No responses received from server.");
			return orphans;
		}

		logger.debug(
				"Received responses, extracting files from zip and writing to " + destination.getAbsolutePath() + "...");

		int nrOfInvoices = 0;

		try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(response.getZipBuffer()))) {
			byte[] buffer = new byte[8096];
			ZipEntry zipEntry = null;

			while ((zipEntry = zin.getNextEntry()) != null) {
				String fileName = zipEntry.getName();
				File file = generateFileName(destination, fileName);
				// Each entry is fully written and closed before createAltelioStatus re-reads it
				// from disk.
				try (FileOutputStream out = new FileOutputStream(file)) {
					int read = -1;
					while ((read = zin.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				}
				// Each extracted file is parsed and may be renamed before the next entry is read.
				String orphanFile = createAltelioStatus(file);
				if (orphanFile != null && orphanFile.startsWith(E_PREFIX)) {
					orphans.add(orphanFile);
				}
				nrOfInvoices++;
			}
		}

		logger.debug("Successfully received " + nrOfInvoices + " responses.");
		return orphans;
	}

	private File generateFileName(File destination, String fileName) {
		File file = resolveInDirectory(destination, fileName);
		while (file.exists()) {
			logger.debug("File " + file.getName() + " already exists, appending timestamp.");
			// Drops the last four characters, assuming a ".xml" style suffix, and adds the current
			// millis until the name is free. For example, "resp.xml" taken becomes "resp_123.xml".
			String altName = fileName.substring(0, fileName.length() - 4) + "_" + System.currentTimeMillis() + ".xml";
			file = resolveInDirectory(destination, altName);
		}
		return file;
	}

	/**
	 * Rejects any name whose normalized absolute path falls outside the destination, such as
	 * "../x.xml" taken from a zip entry or token. The IllegalArgumentException ends the fetch loop
	 * for the current contractor, and receive() catches it.
	 */
	private File resolveInDirectory(File destination, String fileName) {
		Path base = new File(destination, ".").toPath().toAbsolutePath().normalize();
		File file = new File(destination, fileName);
		if (!file.toPath().toAbsolutePath().normalize().startsWith(base)) {
			throw new IllegalArgumentException(
					"File name [" + fileName + "] resolves outside of " + destination.getAbsolutePath());
		}
		return file;
	}

	/**
	 * Writes the response data to the file system.
	 *
	 * @param destination The path of the directory to write response XML files to.
	 * @param response    The SOAP response containing the invoice response data.
	 * @return the name of the written file, or null if no response was received
	 */
	public String writeSingleResponseToFileSystem(File destination, FetchResponseResponseType response)
			throws Exception {
		if (response.getInvoiceResponse() == null) {
			logger.info("No response received from server.");
			return null;
		}

		logger.debug("Received response, writing to file...");

		// The response token doubles as the file name. It passes through the same directory check
		// and uniqueness suffix as zip entry names.
		Element element = response.getInvoiceResponse().getAny();
		File file = generateFileName(destination, response.getToken());

		try (FileOutputStream out = new FileOutputStream(file)) {
			Transformer transformer = buildTransformer();
			transformer.transform(new DOMSource(element), new StreamResult(out));
		}

		logger.debug(
				"Successfully wrote invoice " + response.getToken() + " to " + destination.getAbsolutePath());

		return createAltelioStatus(file);
	}

	/**
	 * Processes the xml response file, sets the altelio status and renames the
	 * response file.
	 * 
	 * Moves response files for an invoice that could not be found to e_XY.
	 *
	 * @param invFile the xml file to be processed
	 * @return the name of the file, which could have been renamed
	 * @throws IOException
	 */
	private String createAltelioStatus(File invFile) throws IOException {
		// Overwrites the shared respTime with the response timestamp, so later status entries in
		// this run use the server's time.
		ResponseType responseType;
		try (FileInputStream in = new FileInputStream(invFile)) {
			responseType = TarmedJaxbUtil.unmarshalInvoiceResponse440(in);
		}

		BodyType body = responseType.getPayload().getBody();

		String requestId = responseType.getPayload().getInvoice().getRequestId();
		// response_timestamp counts seconds since 1970, Date milliseconds.
		respTime.setTime(new Date(responseType.getPayload().getResponseTimestamp().longValue() * 1000));

		AltelioStatus.StatusType type = AltelioStatus.StatusType.ACCEPTED;
		String explanation = "";
		List<String> statusMessages = new ArrayList<>();
		// status to set on the Rechnung
		int rnStatus = 24;
		// Only the first non-null branch counts: pending, then rejected, then accepted. A body
		// with none of them keeps ACCEPTED, an empty explanation and rnStatus 24.
		if (body.getPending() != null) {
			PendingType pending = body.getPending();
			type = AltelioStatus.StatusType.PENDING;
			explanation = pending.getExplanation();
			List<NotificationType> message = pending.getMessage();
			for (NotificationType msg : message) {
				statusMessages.add(AltelioStatus.createStatusMessage(msg.getCode().trim(), msg.getText().trim()));
			}
		} else if (body.getRejected() != null) {
			RejectedType rejected = body.getRejected();
			type = AltelioStatus.StatusType.REJECTED;
			explanation = rejected.getExplanation();
			List<ErrorType> errors = rejected.getError();
			for (ErrorType et : errors) {
				statusMessages.add(AltelioStatus.createStatusMessage(et.getCode().trim(), et.getText().trim()));
			}
			// Pending keeps the default 24, rejected sets 27, accepted sets 16. The value is
			// written to the Rechnung only after a matching Altelio is found.
			rnStatus = 27;
		} else if (body.getAccepted() != null) {
			AcceptedType accepted = body.getAccepted();
			explanation = accepted.getExplanation();
			rnStatus = 16;
		}

		// Ids longer than 11 characters are cut to their last six. For example, "12345678901234"
		// becomes "901234". Ids of 11 or fewer characters are kept whole.
		String invNumber = requestId.length() > 11 ? requestId.substring(requestId.length() - 6) : requestId;
		Altelio altelio = Altelio.loadByXMLRefId(requestId);

		if (altelio == null) {
			logger.warn(
					"Could not find invoice with number [" + requestId + "] in elexis for received response file.");
			// Unmatched responses are renamed to "e_" + number + "_" + old name. Callers spot
			// orphans only by this prefix, so a failed rename leaves the file uncounted.
			invFile = renameFile(invFile, E_PREFIX, invNumber, "_", invFile.getName());
			return invFile.getName();
		} else {
			invFile = renameFile(invFile, invNumber, "_", invFile.getName());
		}

		new AltelioStatus(altelio.getId(), respTime.toString(13), type, explanation, statusMessages,
				invFile.getAbsolutePath());

		updateInvoiceStatus(altelio.getInvoiceId(), rnStatus);

		return invFile.getName();
	}

	private File renameFile(File original, String... descName) {
		StringBuilder sb = new StringBuilder();
		sb.append(original.getParentFile().getAbsolutePath());
		sb.append(File.separator);
		for (String part : descName) {
			sb.append(part);
		}

		File destName = new File(sb.toString());
		// The parts are joined with no separator inside the original parent directory. If the
		// rename fails, the original file is returned unchanged.
		if (original.renameTo(destName)) {
			return destName;
		} else {
			logger.warn("Could not rename [" + original.getAbsolutePath() + "] to [" + sb.toString() + "]");
			return original;
		}
	}

	private void updateInvoiceStatus(String invoiceId, int status) {
		if (invoiceId != null && !invoiceId.isEmpty()) {
			Rechnung invoice = Rechnung.load(invoiceId);
			// Writes only when the status differs, and skips null or empty ids.
			if (invoice != null && invoice.getStatus() != status) {
				invoice.setStatus(status);
			}
		}
	}

	private void initTlsContext(InvoicesService port) throws Exception {
		// Builds a fresh context for every port from the key and trust managers loaded once in the
		// constructor. The null argument selects the default SecureRandom.
		SSLContext sc = SSLContext.getInstance("TLSv1.2");
		sc.init(keyManagers, trustManagers, null);

		BindingProvider bindingProvider = (BindingProvider) port;

		// This property key belongs to the JAX-WS reference runtime, which Java 11 and later no
		// longer ship inside the JDK. Another JAX-WS runtime would not read it and would use its
		// default socket factory.
		String socketFactoryKey = "com.sun.xml.ws.transport.https.client.SSLSocketFactory";
		SSLSocketFactory socketFactory = sc.getSocketFactory();
		bindingProvider.getRequestContext().put(socketFactoryKey, socketFactory);
		// Points the port at the configured URL instead of the address baked into the service
		// definition.
		bindingProvider.getRequestContext().put("javax.xml.ws.service.endpoint.address",
				curaxWsUtil.getWebServiceUrl());

		logger.debug("Initialized TLS Context.");
	}

	private Transformer buildTransformer() throws Exception {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// This key is specific to Xalan-based transformers, including the JDK's built-in one.
		// Others may ignore it and use their own indentation.
		transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
		return transformer;
	}

}
