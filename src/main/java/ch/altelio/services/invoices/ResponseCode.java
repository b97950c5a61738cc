/*
 * Binds the responseCode XML enumeration to Java constants whose names are exactly the XML text.
 */
package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "responseCode")
@XmlEnum
public enum ResponseCode {

    OK,
    NOK;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException.
     */
    public static ResponseCode fromValue(String v) {
        return valueOf(v);
    }

}
