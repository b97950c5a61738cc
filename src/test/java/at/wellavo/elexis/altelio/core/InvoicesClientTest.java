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
	@TempDir
	static Path serverDir;
	static CuraXServer server;
	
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
		CuraXWebServiceUtil.getTestInstance().setTestCertPath("stubs/certs/");
		CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_CONTRACTOR, null);
	}
	
	/** Records an invoice of a new biller, as the host's output step does. */
	static Altelio record(String fileName, String requestId, String contractor){
		Rechnungssteller biller = new Rechnungssteller("Biller " + requestId);
		CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_CONTRACTOR + "/" + biller.getId(),
			contractor);
		return new Altelio(fileName, requestId, new Rechnung(new Mandant(biller), 4));
	}
	
	/** Writes a document of the 4.40 namespace, its elements given without prefix. */
	static void write(Path file, String xml) throws Exception{
		Files.createDirectories(file.getParent());
		Files.writeString(file, xml.replaceAll("<(/?)", "<$1invoice:").replaceFirst(">",
			" xmlns:invoice=\"http://www.forum-datenaustausch.ch/invoice\">"));
	}
	
	static List<AltelioStatus> statuses(Altelio altelio){
		return PersistentObject.query(AltelioStatus.class, AltelioStatus.FLD_ALTELIO_ID,
			altelio.getId());
	}
	
	@Test
	void sendSubmitsRecordedInvoicesAndReportsTheOthers() throws Exception{
		Path send = dir.resolve("send");
		Path archive = dir.resolve("archiv");
		Files.createDirectories(archive);
		Altelio sent = record("ok.xml", "S1001", "c-send");
		record("nocontractor.xml", "S1002", null);
		for (String name : new String[] {"ok", "nocontractor", "unrecorded"}) {
			write(send.resolve(name + ".xml"),
				"<request><payload><invoice request_id=\"" + name + "\"/></payload></request>");
		}
		
		List<String> errors = new InvoicesClient().send(send.toString(), archive.toString());
		
		Collections.sort(errors);
		assertEquals(List.of("", "1001: No contractor given"), errors);
		assertTrue(Files.exists(archive.resolve("ok.xml")));
		assertFalse(Files.exists(send.resolve("ok.xml")));
		assertTrue(Files.exists(send.resolve("nocontractor.xml")));
		assertTrue(Files.exists(send.resolve("unrecorded.xml")));
		List<AltelioStatus> status = statuses(sent);
		assertEquals(1, status.size());
		assertEquals("SENT", status.get(0).get(AltelioStatus.FLD_TYPE));
		assertEquals("OK", status.get(0).get(AltelioStatus.FLD_MESSAGES));
		assertTrue(Files.exists(serverDir.resolve("c-send/ok_response.xml")));
	}
}
