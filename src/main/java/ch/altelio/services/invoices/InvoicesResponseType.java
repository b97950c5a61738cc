/*
 * JAXB binding for the reply to a submission: a required result code and, when the service
 * refuses, an exception carrying a code and a text.
 */
package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "invoicesResponseType", propOrder = {
    "result",
    "exception"
})
public class InvoicesResponseType {

    @XmlElement(required = true)
    protected ResponseCode result;
    // Not required, so it stays null when the reply has no exception element; callers reach the
    // code and text only through a non-null value.
    protected ExceptionType exception;

    public ResponseCode getResult() {
        return result;
    }

    public void setResult(ResponseCode value) {
        this.result = value;
    }

    public ExceptionType getException() {
        return exception;
    }

    public void setException(ExceptionType value) {
        this.exception = value;
    }

}
