/*
 * Runs InvoicesClient's send and receive against a CuraXServer that is started once on a temporary
 * folder, then checks the statuses, invoice states and files that are left. The helper record
 * creates the host records for an invoice, write and answer produce XML in the 4.40 invoice
 * namespace, and assertAnswered checks the single status that an answer should leave. The server
 * folder is static and shared by every test, so each test uses its own contractor name to keep its
 * answers apart.
 */
package at.wellavo.elexis.altelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.wellavo.elexis.altelio.core.model.Altelio;
import at.wellavo.elexis.altelio.core.model.AltelioStatus;
import at.wellavo.elexis.altelio.stub.CuraXServer;
import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.data.Mandant;
import ch.elexis.data.PersistentObject;
import ch.elexis.data.Rechnung;
import ch.elexis.data.Rechnungssteller;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The send and receive jobs through the curaX stand-in server, as the host calls them.
 */
class InvoicesClientTest {
	/**
	 * Static because the one server started before all tests serves from this folder for the whole
	 * class.
	 */
	@TempDir
	static Path serverDir;
	static CuraXServer server;
	
	/**
	 * A new folder for each test, holding its send, archive and receive files.
	 */
	@TempDir
	Path dir;
	
	@BeforeAll
	static void startServer() throws Exception{
		server = CuraXServer.start(serverDir.toFile());
	}
	
	@AfterAll
	static void stopServer(){
		server.stop();
	}
	
	@BeforeEach
	void useStandInCertificates(){
		// Points the util at the certificate files under stubs/certs/ before each test.
		CuraXWebServiceUtil.getTestInstance().setTestCertPath("stubs/certs/");
		// Clears the setting that has no biller suffix, so a contractor can come only from the
		// per-biller keys that record sets.
		CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_CONTRACTOR, null);
	}
	
	/** Records an invoice of a new biller, as the host's output step does. */
	static Altelio record(String fileName, String requestId, String contractor){
		// A new biller for each call gives each record its own contractor key; the no-contractor
		// case passes null here.
		Rechnungssteller biller = new Rechnungssteller("Biller " + requestId);
		CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_CONTRACTOR + "/" + biller.getId(),
			contractor);
		return new Altelio(fileName, requestId, new Rechnung(new Mandant(biller), 4));
	}
	
	/** Writes a document of the 4.40 namespace, its elements given without prefix. */
	static void write(Path file, String xml) throws Exception{
		Files.createDirectories(file.getParent());
		// Prefixes every start and end tag with invoice: and puts the namespace declaration into
		// the first tag, so "<request><payload>" becomes "<invoice:request
		// xmlns:invoice=...><invoice:payload>".
		Files.writeString(file, xml.replaceAll("<(/?)", "<$1invoice:").replaceFirst(">",
			" xmlns:invoice=\"http://www.forum-datenaustausch.ch/invoice\">"));
	}
	
	/** Puts an answer for the request id into the server's folder, as the insurer would. */
	static void answer(String contractor, String name, String requestId, String body)
		throws Exception{
		// The answer is stored as name.xml in the contractor's folder under the server folder, and
		// every answer carries the same response_timestamp, which assertAnswered checks against
		// the recorded time.
		write(serverDir.resolve(contractor).resolve(name + ".xml"),
			"<response><payload response_timestamp=\"1767268800\"><invoice request_id=\""
				+ requestId + "\"/><body>" + body + "</body></payload></response>");
	}
	
	/**
	 * Every status whose FLD_ALTELIO_ID holds this record's id, in the order the query returns
	 * them.
	 */
	static List<AltelioStatus> statuses(Altelio altelio){
		return PersistentObject.query(AltelioStatus.class, AltelioStatus.FLD_ALTELIO_ID,
			altelio.getId());
	}
	
	@Test
	void sendSubmitsRecordedInvoicesAndReportsTheOthers() throws Exception{
		Path send = dir.resolve("send");
		Path archive = dir.resolve("archiv");
		// Only the archive folder is made here; write creates the send folder with the first file.
		Files.createDirectories(archive);
		Altelio sent = record("ok.xml", "ok", "c-send");
		// Recorded, but with no contractor, so the server refuses this one with code 1001.
		record("nocontractor.xml", "nocontractor", null);
		// "unrecorded" gets a file in the send folder but no Altelio record.
		for (String name : new String[] {"ok", "nocontractor", "unrecorded"}) {
			write(send.resolve(name + ".xml"),
				"<request><payload><invoice request_id=\"" + name + "\"/></payload></request>");
		}
		
		List<String> errors = new InvoicesClient().send(send.toString(), archive.toString());
		
		// Sorted because the test doesn't fix the order of the error list.
		Collections.sort(errors);
		// Three files give two entries: an empty one, and the 1001 refusal in
		// createStatusMessage's "code: text" form.
		assertEquals(List.of("", "1001: No contractor given"), errors);
		// Only the submitted file moves to the archive; the refused file and the unrecorded one
		// stay in the send folder.
		assertTrue(Files.exists(archive.resolve("ok.xml")));
		assertFalse(Files.exists(send.resolve("ok.xml")));
		assertTrue(Files.exists(send.resolve("nocontractor.xml")));
		assertTrue(Files.exists(send.resolve("unrecorded.xml")));
		List<AltelioStatus> status = statuses(sent);
		assertEquals(1, status.size());
		assertEquals("SENT", status.get(0).get(AltelioStatus.FLD_TYPE));
		assertEquals("OK", status.get(0).get(AltelioStatus.FLD_MESSAGES));
		// The submission is also expected to leave an answer file for the request id in the
		// contractor's server folder.
		assertTrue(Files.exists(serverDir.resolve("c-send/ok_response.xml")));
	}
	
	/** Checks the one status recorded for the answer, its renamed file and the invoice. */
	static void assertAnswered(Altelio altelio, String type, String explanation, String messages,
		Path file, int invoiceStatus){
		List<AltelioStatus> status = statuses(altelio);
		assertEquals(1, status.size());
		assertEquals(type, status.get(0).get(AltelioStatus.FLD_TYPE));
		assertEquals(explanation, status.get(0).get(AltelioStatus.FLD_EXPLANATION));
		assertEquals(messages, status.get(0).get(AltelioStatus.FLD_MESSAGES));
		assertTrue(status.get(0).get(AltelioStatus.FLD_TIME).startsWith("2026-01-01"));
		// The status must name the answer file after it has been renamed in the receive folder.
		assertEquals(file.toString(), status.get(0).get(AltelioStatus.FLD_FILE));
		assertTrue(Files.exists(file));
		// The invoice must now carry the status value that the caller expects for this kind of
		// answer.
		assertEquals(invoiceStatus, Rechnung.load(altelio.getInvoiceId()).getStatus());
	}
	
	/**
	 * Takes a snapshot of the receive folder, runs receive again and expects no orphans and no
	 * added or removed files, so answers fetched once must not come back.
	 */
	static void assertReceiveAgainFetchesNothing(InvoicesClient client, Path receive)
		throws Exception{
		List<String> files = Files.list(receive).map(Path::toString).sorted().toList();
		assertEquals(List.of(), client.receive(receive.toString()));
		assertEquals(files, Files.list(receive).map(Path::toString).sorted().toList());
	}
	
	@Test
	void receiveZippedRecordsEachKindOfAnswer() throws Exception{
		Altelio pending = record("p.xml", "Z1001", "c-zip");
		Altelio rejected = record("r.xml", "Z1002", "c-zip");
		Altelio accepted = record("a.xml", "Z123456789012", "c-zip");
		// The message text has spaces around it, and the status is expected to record it trimmed,
		// as "11: Wait".
		answer("c-zip", "pending", "Z1001", "<pending><explanation>Checking</explanation>"
			+ "<message code=\"11\" text=\" Wait \"/></pending>");
		// Two errors are expected in one status, joined by a newline, as "22: Bad\n23: Worse".
		answer("c-zip", "rejected", "Z1002", "<rejected><explanation>Refused</explanation>"
			+ "<error code=\"22\" text=\"Bad\"/><error code=\"23\" text=\"Worse\"/></rejected>");
		answer("c-zip", "accepted", "Z123456789012",
			"<accepted><explanation>Fine</explanation></accepted>");
		// An answer for a request id that has no record; receive is expected to return it as an
		// orphan and keep it with an e_ prefix.
		answer("c-zip", "unknown", "Z9999", "<accepted/>");
		Path receive = Files.createDirectories(dir.resolve("receive"));
		InvoicesClient client = new InvoicesClient();
		
		assertEquals(List.of("e_Z9999_unknown.xml"), client.receive(receive.toString()));
		
		// Each kind of answer expects its own status type, message text and invoice status value.
		assertAnswered(pending, "PENDING", "Checking", "11: Wait",
			receive.resolve("Z1001_pending.xml"), 24);
		assertAnswered(rejected, "REJECTED", "Refused", "22: Bad\n23: Worse",
			receive.resolve("Z1002_rejected.xml"), 27);
		assertAnswered(accepted, "ACCEPTED", "Fine", "", receive.resolve("789012_accepted.xml"), 16);
		assertTrue(Files.exists(receive.resolve("e_Z9999_unknown.xml")));
		assertReceiveAgainFetchesNothing(client, receive);
	}
	
	@Test
	void receiveOneAtATimeRecordsEachAnswer() throws Exception{
		// Turns off zipped fetching for this test, so the answers come in one at a time.
		CuraXWebServiceUtil.getInstance().setFetchAsZip(false);
		Altelio accepted = record("one.xml", "O1001", "c-single");
		answer("c-single", "accepted", "O1001", "<accepted><explanation>Fine</explanation></accepted>");
		answer("c-single", "unknown", "O9999", "<accepted/>");
		Path receive = Files.createDirectories(dir.resolve("receive"));
		InvoicesClient client = new InvoicesClient();
		
		assertEquals(List.of("e_O9999_unknown.xml"), client.receive(receive.toString()));
		
		// A short id keeps its whole value in the file name, as Z1001 did in the zipped test.
		assertAnswered(accepted, "ACCEPTED", "Fine", "", receive.resolve("O1001_accepted.xml"), 16);
		assertTrue(Files.exists(receive.resolve("e_O9999_unknown.xml")));
		assertReceiveAgainFetchesNothing(client, receive);
	}
}
