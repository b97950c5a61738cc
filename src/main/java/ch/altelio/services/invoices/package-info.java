/**
 * Gives this package's XML bindings the invoices namespace and namespace-qualifies their local
 * elements.
 */
@XmlSchema(namespace = "http://www.altelio.ch/services/invoices", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.altelio.services.invoices;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
