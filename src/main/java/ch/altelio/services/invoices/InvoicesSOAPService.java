package ch.altelio.services.invoices;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The service description comes from the WSDL on the classpath; the client sets the endpoint
 * address on each port, so the WSDL's soap:address is never used.
 */
@WebServiceClient(name = "InvoicesSOAPService", targetNamespace = "http://www.altelio.ch/services/invoices", wsdlLocation = "/wsdl/invoices.wsdl")
public class InvoicesSOAPService extends Service {

    /**
     * The leading slash makes the path absolute on the classpath. getResource gives null when the
     * file is not there.
     */
    private final static URL INVOICESSOAPSERVICE_WSDL_LOCATION = InvoicesSOAPService.class.getResource("/wsdl/invoices.wsdl");
    /**
     * Must match the service's name and namespace in the WSDL, or the Service constructor cannot
     * find the service.
     */
    private final static QName INVOICESSOAPSERVICE_QNAME = new QName("http://www.altelio.ch/services/invoices", "InvoicesSOAPService");

    public InvoicesSOAPService() {
        super(INVOICESSOAPSERVICE_WSDL_LOCATION, INVOICESSOAPSERVICE_QNAME);
    }

    @WebEndpoint(name = "InvoicesSoapPort")
    public InvoicesService getInvoicesSoapPort() {
        // The port's local name must match a port of the WSDL's service.
        return super.getPort(new QName("http://www.altelio.ch/services/invoices", "InvoicesSoapPort"), InvoicesService.class);
    }

}
