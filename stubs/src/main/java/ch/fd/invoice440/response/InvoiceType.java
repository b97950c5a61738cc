/*
 * Stand-in for the host's tarmed-model bundle: part of the JAXB mapping of the public
 * generalInvoiceResponse 4.40 format, with only the members that the code reads.
 */
package ch.fd.invoice440.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class InvoiceType {

    @XmlAttribute(name = "request_id", required = true)
    protected String requestId;

    public String getRequestId() {
        return requestId;
    }

}
