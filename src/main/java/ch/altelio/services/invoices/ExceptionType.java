/*
 * JAXB binding for an error that the invoices service reports: a numeric code and its text, read
 * and written straight from the fields, code first.
 */
package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "exceptionType", propOrder = {
    "code",
    "errorText"
})
public class ExceptionType {

    // A primitive, so a reply without a code element leaves 0 here rather than null.
    protected int code;
    @XmlElement(required = true)
    protected String errorText;

    public int getCode() {
        return code;
    }

    public void setCode(int value) {
        this.code = value;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String value) {
        this.errorText = value;
    }

}
