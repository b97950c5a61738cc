package at.wellavo.elexis.altelio.stub;

import at.wellavo.elexis.altelio.core.CuraXConstants;
import at.wellavo.elexis.altelio.core.CuraXWebServiceUtil;
import at.wellavo.elexis.altelio.core.InvoicesClient;
import at.wellavo.elexis.altelio.core.model.Altelio;
import at.wellavo.elexis.altelio.core.model.AltelioStatus;
import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.data.Mandant;
import ch.elexis.data.PersistentObject;
import ch.elexis.data.Rechnung;
import ch.elexis.data.Rechnungssteller;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * Example that plays the host program: it writes the given invoice XML files as the host's output
 * step does, sends them to the curaX stand-in, receives the answers and prints what came back.
 * Run it from the project folder with -Djdk.net.hosts.file=stubs/hosts while CuraXServer runs.
 */
public class Example {
	public static void main(String[] args) throws Exception{
		CuraXWebServiceUtil util = CuraXWebServiceUtil.getTestInstance();
		util.setTestCertPath("stubs/certs/");
		CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_DEPLOYMENT_LEVEL,
			CuraXConstants.PRODUCTION);
		Rechnungssteller biller = new Rechnungssteller("Example practice");
		CoreHub.globalCfg.set(CuraXConstants.CFG_ALTELIO_CONTRACTOR + "/" + biller.getId(),
			"example");
		Mandant mandant = new Mandant(biller);
		
		String sendDir = util.loadSendDirectory();
		List<Altelio> recorded = new ArrayList<>();
		for (String arg : args) {
			Path file = Path.of(arg);
			String name = file.getFileName().toString();
			Files.copy(file, Path.of(sendDir, name), StandardCopyOption.REPLACE_EXISTING);
			String requestId = XPathFactory.newInstance().newXPath()
				.evaluate("//@request_id", new InputSource(file.toString()));
			recorded.add(new Altelio(name, requestId, new Rechnung(mandant, 4)));
		}
		
		InvoicesClient client = new InvoicesClient();
		System.out.println("send errors: " + client.send(sendDir, util.loadSendArchiveDirectory()));
		System.out.println("orphans: " + client.receive(util.loadReceiveDirectory()));
		for (Altelio altelio : recorded) {
			System.out.println(altelio.get(Altelio.FLD_INVOICE_FILE_NAME) + ": invoice status "
				+ Rechnung.load(altelio.getInvoiceId()).getStatus());
			for (AltelioStatus status : PersistentObject.query(AltelioStatus.class,
				AltelioStatus.FLD_ALTELIO_ID, altelio.getId())) {
				System.out.println("  " + status.get(AltelioStatus.FLD_TIME) + " "
					+ status.get(AltelioStatus.FLD_TYPE) + " "
					+ status.get(AltelioStatus.FLD_EXPLANATION) + " ["
					+ status.get(AltelioStatus.FLD_MESSAGES) + "] "
					+ status.get(AltelioStatus.FLD_FILE));
			}
		}
	}
}
