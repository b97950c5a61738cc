/*
 * Stand-in for the host's tarmed-model bundle: part of the JAXB mapping of the public
 * generalInvoiceResponse 4.40 format, with only the members that the code reads.
 */
package ch.fd.invoice440.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorType {

    @XmlAttribute(name = "code", required = true)
    protected String code;
    @XmlAttribute(name = "text", required = true)
    protected String text;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

}
