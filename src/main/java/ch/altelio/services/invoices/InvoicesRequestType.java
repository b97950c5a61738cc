/*
 * JAXB binding for an invoice submission: the contractor and the invoice document, both required
 * elements, bound field by field with the contractor first.
 */
package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "invoicesRequestType", propOrder = {
    "contractor",
    "invoice"
})
public class InvoicesRequestType {

    @XmlElement(required = true)
    protected String contractor;
    // The InvoiceRaw wrapper holds the invoice's root element as it is, so documents of any
    // namespace pass through without a binding of their own.
    @XmlElement(required = true)
    protected InvoiceRaw invoice;

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String value) {
        this.contractor = value;
    }

    public InvoiceRaw getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceRaw value) {
        this.invoice = value;
    }

}
