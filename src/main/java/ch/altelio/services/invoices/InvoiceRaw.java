package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * Carries one invoice or invoice response document as it is, in any namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "invoiceRaw", propOrder = {
    "any"
})
public class InvoiceRaw {

    // Without lax, the content stays a plain DOM element and is never bound to JAXB classes. Only
    // one element is held.
    @XmlAnyElement
    protected Element any;

    public Element getAny() {
        return any;
    }

    public void setAny(Element value) {
        this.any = value;
    }

}
