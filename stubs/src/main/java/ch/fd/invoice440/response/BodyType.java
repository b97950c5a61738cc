/*
 * Stand-in for the host's tarmed-model bundle: part of the JAXB mapping of the public
 * generalInvoiceResponse 4.40 format, with only the members that the code reads.
 */
package ch.fd.invoice440.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class BodyType {

    protected PendingType pending;
    protected RejectedType rejected;
    protected AcceptedType accepted;

    public PendingType getPending() {
        return pending;
    }

    public RejectedType getRejected() {
        return rejected;
    }

    public AcceptedType getAccepted() {
        return accepted;
    }

}
