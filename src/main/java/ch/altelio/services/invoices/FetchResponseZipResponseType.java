/*
 * JAXB binding for the reply to a zipped fetch: a required result code, an optional exception, a
 * token and the zip archive as raw bytes, bound field by field in that order.
 */
package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchResponseZipResponseType", propOrder = {
    "result",
    "exception",
    "token",
    "zipBuffer"
})
public class FetchResponseZipResponseType {

    @XmlElement(required = true)
    protected ResponseCode result;
    protected ExceptionType exception;
    protected String token;
    // JAXB maps a byte array to base64 binary, so the archive travels base64-encoded in the SOAP
    // body; the getter hands out this same array, not a copy.
    protected byte[] zipBuffer;

    public ResponseCode getResult() {
        return result;
    }

    public void setResult(ResponseCode value) {
        this.result = value;
    }

    public ExceptionType getException() {
        return exception;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public byte[] getZipBuffer() {
        return zipBuffer;
    }

    public void setZipBuffer(byte[] value) {
        this.zipBuffer = value;
    }

}
