/*
 * JAXB binding for a fetch request: the contractor whose answers are wanted and, optionally, a
 * token; the fields are bound directly, contractor first.
 */
package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchResponseRequestType", propOrder = {
    "contractor",
    "token"
})
public class FetchResponseRequestType {

    @XmlElement(required = true)
    protected String contractor;
    // Not marked required, so it may stay null, and JAXB then writes no token element at all.
    protected String token;

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String value) {
        this.contractor = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

}
