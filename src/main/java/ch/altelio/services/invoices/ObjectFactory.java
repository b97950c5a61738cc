package ch.altelio.services.invoices;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _InvoicesRequest_QNAME = new QName("http://www.altelio.ch/services/invoices", "invoicesRequest");
    private final static QName _FetchResponseRequest_QNAME = new QName("http://www.altelio.ch/services/invoices", "fetchResponseRequest");
    private final static QName _FetchResponseResponse_QNAME = new QName("http://www.altelio.ch/services/invoices", "fetchResponseResponse");
    private final static QName _InvoicesResponse_QNAME = new QName("http://www.altelio.ch/services/invoices", "invoicesResponse");
    /**
     * The zip request has its own element name but no type of its own. It carries the same content
     * as fetchResponseRequest, and only the element name tells the two apart.
     */
    private final static QName _FetchResponseZipRequest_QNAME = new QName("http://www.altelio.ch/services/invoices", "fetchResponseZipRequest");
    private final static QName _FetchResponseZipResponse_QNAME = new QName("http://www.altelio.ch/services/invoices", "fetchResponseZipResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ch.altelio.services.invoices
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link InvoicesRequestType }
     * 
     */
    public InvoicesRequestType createInvoicesRequestType() {
        // The no-argument factories return empty beans. JAXB also uses them when building objects
        // while unmarshalling.
        return new InvoicesRequestType();
    }

    /**
     * Create an instance of {@link FetchResponseRequestType }
     * 
     */
    public FetchResponseRequestType createFetchResponseRequestType() {
        return new FetchResponseRequestType();
    }

    /**
     * Create an instance of {@link FetchResponseResponseType }
     * 
     */
    public FetchResponseResponseType createFetchResponseResponseType() {
        return new FetchResponseResponseType();
    }

    /**
     * Create an instance of {@link InvoicesResponseType }
     * 
     */
    public InvoicesResponseType createInvoicesResponseType() {
        return new InvoicesResponseType();
    }

    /**
     * Create an instance of {@link FetchResponseZipResponseType }
     * 
     */
    public FetchResponseZipResponseType createFetchResponseZipResponseType() {
        return new FetchResponseZipResponseType();
    }

    /**
     * Create an instance of {@link ExceptionType }
     * 
     */
    public ExceptionType createExceptionType() {
        return new ExceptionType();
    }

    /**
     * Create an instance of {@link InvoiceRaw }
     * 
     */
    public InvoiceRaw createInvoiceRaw() {
        return new InvoiceRaw();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link InvoicesRequestType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.altelio.ch/services/invoices", name = "invoicesRequest")
    public JAXBElement<InvoicesRequestType> createInvoicesRequest(InvoicesRequestType value) {
        // A null scope declares a global element, so it can appear as a document root. The wrapper
        // is needed because the type alone carries no element name.
        return new JAXBElement<InvoicesRequestType>(_InvoicesRequest_QNAME, InvoicesRequestType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FetchResponseRequestType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.altelio.ch/services/invoices", name = "fetchResponseRequest")
    public JAXBElement<FetchResponseRequestType> createFetchResponseRequest(FetchResponseRequestType value) {
        return new JAXBElement<FetchResponseRequestType>(_FetchResponseRequest_QNAME, FetchResponseRequestType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FetchResponseResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.altelio.ch/services/invoices", name = "fetchResponseResponse")
    public JAXBElement<FetchResponseResponseType> createFetchResponseResponse(FetchResponseResponseType value) {
        return new JAXBElement<FetchResponseResponseType>(_FetchResponseResponse_QNAME, FetchResponseResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link InvoicesResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.altelio.ch/services/invoices", name = "invoicesResponse")
    public JAXBElement<InvoicesResponseType> createInvoicesResponse(InvoicesResponseType value) {
        return new JAXBElement<InvoicesResponseType>(_InvoicesResponse_QNAME, InvoicesResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FetchResponseRequestType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.altelio.ch/services/invoices", name = "fetchResponseZipRequest")
    public JAXBElement<FetchResponseRequestType> createFetchResponseZipRequest(FetchResponseRequestType value) {
        // This reuses FetchResponseRequestType under the zip element name. A
        // FetchResponseRequestType unmarshalled from XML therefore does not reveal which request
        // it came from. Only the JAXBElement name says which reply is wanted, so callers must keep
        // the wrapper rather than unwrapping it early.
        return new JAXBElement<FetchResponseRequestType>(_FetchResponseZipRequest_QNAME, FetchResponseRequestType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FetchResponseZipResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.altelio.ch/services/invoices", name = "fetchResponseZipResponse")
    public JAXBElement<FetchResponseZipResponseType> createFetchResponseZipResponse(FetchResponseZipResponseType value) {
        // Zip responses have a distinct type, unlike their requests.
        return new JAXBElement<FetchResponseZipResponseType>(_FetchResponseZipResponse_QNAME, FetchResponseZipResponseType.class, null, value);
    }

}
