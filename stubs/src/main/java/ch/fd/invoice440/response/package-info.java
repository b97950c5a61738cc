/*
 * Stand-in for the host's tarmed-model bundle: part of the JAXB mapping of the public
 * generalInvoiceResponse 4.40 format, with only the members that the code reads.
 */
@XmlSchema(namespace = "http://www.forum-datenaustausch.ch/invoice", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.fd.invoice440.response;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
