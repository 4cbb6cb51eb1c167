/*
 * Sends hand-built SOAP envelopes over HTTP to the WSOrgManager service and checks the parsed
 * replies. The directory is loaded once and AxisServer.start hosts the service for the class; the
 * tests only read, so no reload between them is needed. call wraps one operation and one argument
 * in an envelope, posts it, requires HTTP 200 and returns the DOM. texts then pulls element text
 * by tag name, which keeps the checks free of Axis's multiRef layout.
 */
package net.symevan.common.org.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.symevan.common.org.AxisServer;
import net.symevan.common.org.Directory;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * SOAP calls over HTTP to WSOrgManager, hosted by Axis's SimpleAxisServer.
 */
class WSOrgManagerServiceTest {

	private static SimpleAxisServer server;

	@BeforeAll
	static void start() throws Exception {
		// The directory must be loaded before the server starts answering calls.
		Directory.load();
		server = AxisServer.start();
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/**
	 * For example, call("getOrgByID", "orgId", "O2") sends the body
	 * <ws:getOrgByID><orgId>O2</orgId></ws:getOrgByID>. The value is placed in the XML as given.
	 */
	private static Document call(String operation, String argument, String value) throws Exception {
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:ws=\"urn:WSOrgManager\"><soapenv:Body><ws:" + operation + "><" + argument + ">" + value
				+ "</" + argument + "></ws:" + operation + "></soapenv:Body></soapenv:Envelope>";
		HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + AxisServer.port(server)
				+ "/axis/services/WSOrgManager").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// SOAP 1.1 over HTTP needs a SOAPAction header. The empty quoted value leaves the
		// operation to the request URI and the body.
		http.setRequestProperty("SOAPAction", "\"\"");
		OutputStream out = http.getOutputStream();
		out.write(envelope.getBytes("UTF-8"));
		// The request is sent once the body is written and the stream is closed, before the
		// response code is read.
		out.close();
		// A SOAP fault would come back with a status other than 200. getInputStream would then
		// throw, so a fault fails here first.
		assertEquals(200, http.getResponseCode());
		InputStream in = http.getInputStream();
		try {
			// The default factory is not namespace aware, so elements and attributes are found by
			// their names as written, prefix included.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	/** The text of every element of that name, in document order. */
	private static List<String> texts(Document document, String tag) {
		List<String> texts = new ArrayList<String>();
		NodeList nodes = document.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			// Only elements whose first child is text count. An empty element such as <password/>,
			// or one holding only child elements, is skipped.
			if (nodes.item(i).getFirstChild() instanceof Text) {
				texts.add(nodes.item(i).getTextContent());
			}
		}
		return texts;
	}

	@Test
	void directoryDataComesBackOverHttp() throws Exception {
		Document org = call("getOrgByID", "orgId", "O2");
		assertEquals(Arrays.asList("技术部"), texts(org, "name"));
		assertEquals(Arrays.asList("P2"), texts(org, "leaderId"));
		assertEquals(Arrays.asList("R1"), texts(org, "roleIds"));

		Document person = call("getPersonByAccount", "account", "zhangsan");
		assertEquals(Arrays.asList("P1"), texts(person, "ID"));
		assertEquals(Arrays.asList("PR1"), texts(person, "roleIds"));
		// An empty list holds both when no password element is returned and when it is returned
		// empty.
		assertEquals(Arrays.asList(), texts(person, "password"));

		// the returned orgs stand as multiRefs, in no fixed order
		List<String> orgIds = texts(call("getOrgsByOrgLevelName", "name", "部门"), "ID");
		// Sorting removes the unfixed order before the comparison.
		Collections.sort(orgIds);
		assertEquals(Arrays.asList("O2", "O3"), orgIds);
	}

	@Test
	void emptyArgumentGivesNoResult() throws Exception {
		// An empty orgId is sent as an empty element.
		Element result = (Element) call("getOrgByID", "orgId", "").getElementsByTagName("getOrgByIDReturn").item(0);
		// The attribute is read by its prefixed name, which works because the parser is not
		// namespace aware.
		assertEquals("true", result.getAttribute("xsi:nil"));
	}
}
