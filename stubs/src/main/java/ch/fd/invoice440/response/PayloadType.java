/*
 * Stand-in for the host's tarmed-model bundle: part of the JAXB mapping of the public
 * generalInvoiceResponse 4.40 format, with only the members that the code reads.
 */
package ch.fd.invoice440.response;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class PayloadType {

    protected InvoiceType invoice;
    protected BodyType body;
    /** Seconds since 1970, as the format's UNIX timestamps are. */
    @XmlAttribute(name = "response_timestamp", required = true)
    protected BigInteger responseTimestamp;

    public InvoiceType getInvoice() {
        return invoice;
    }

    public BodyType getBody() {
        return body;
    }

    public BigInteger getResponseTimestamp() {
        return responseTimestamp;
    }

}
