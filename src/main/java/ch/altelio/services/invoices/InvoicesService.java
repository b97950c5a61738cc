/*
 * JAX-WS port interface for three operations: submitInvoice hands over one invoice for a
 * contractor, fetchResponse takes one waiting answer and fetchResponseZip takes answers packed as
 * a zip. Both fetch operations share FetchResponseRequestType. The XmlSeeAlso on ObjectFactory
 * lets the runtime find the element declarations that name each message.
 */
package ch.altelio.services.invoices;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The curaX invoices port: document/literal, bare, so each message is the element that
 * ObjectFactory declares for it.
 */
@WebService(name = "InvoicesService", targetNamespace = "http://www.altelio.ch/services/invoices")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    ObjectFactory.class
})
public interface InvoicesService {

    // In BARE style the request object is the whole SOAP body, the invoicesRequest element, and
    // the reply is the invoicesResponse element.
    @WebMethod
    @WebResult(name = "invoicesResponse", targetNamespace = "http://www.altelio.ch/services/invoices", partName = "response")
    InvoicesResponseType submitInvoice(
        @WebParam(name = "invoicesRequest", targetNamespace = "http://www.altelio.ch/services/invoices", partName = "request")
        InvoicesRequestType request);

    @WebMethod
    @WebResult(name = "fetchResponseResponse", targetNamespace = "http://www.altelio.ch/services/invoices", partName = "response")
    FetchResponseResponseType fetchResponse(
        @WebParam(name = "fetchResponseRequest", targetNamespace = "http://www.altelio.ch/services/invoices", partName = "request")
        FetchResponseRequestType request);

    // It takes the same request type as fetchResponse, so the two operations are told apart only
    // by the body element name, fetchResponseZipRequest.
    @WebMethod
    @WebResult(name = "fetchResponseZipResponse", targetNamespace = "http://www.altelio.ch/services/invoices", partName = "response")
    FetchResponseZipResponseType fetchResponseZip(
        @WebParam(name = "fetchResponseZipRequest", targetNamespace = "http://www.altelio.ch/services/invoices", partName = "request")
        FetchResponseRequestType request);

}
