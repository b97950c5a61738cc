/*
 * JAXB binding for the reply to a single fetch: a required result code, an optional exception, a
 * token and at most one raw answer document, bound field by field in that order.
 */
package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchResponseResponseType", propOrder = {
    "result",
    "exception",
    "token",
    "invoiceResponse"
})
public class FetchResponseResponseType {

    @XmlElement(required = true)
    protected ResponseCode result;
    protected ExceptionType exception;
    protected String token;
    protected InvoiceRaw invoiceResponse;

    public ResponseCode getResult() {
        return result;
    }

    public void setResult(ResponseCode value) {
        this.result = value;
    }

    // With field access, JAXB fills the exception straight into the field when it reads a reply,
    // so reading works even though this class has only a getter for it.
    public ExceptionType getException() {
        return exception;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public InvoiceRaw getInvoiceResponse() {
        return invoiceResponse;
    }

    public void setInvoiceResponse(InvoiceRaw value) {
        this.invoiceResponse = value;
    }

}
