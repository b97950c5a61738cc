/*
 * Stand-in for the host's tarmed-model bundle: part of the JAXB mapping of the public
 * generalInvoiceResponse 4.40 format, with only the members that the code reads.
 */
package ch.fd.invoice440.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RejectedType {

    protected String explanation;
    protected List<ErrorType> error = new ArrayList<>();

    public String getExplanation() {
        return explanation;
    }

    public List<ErrorType> getError() {
        return error;
    }

}
