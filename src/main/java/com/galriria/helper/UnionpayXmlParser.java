/*
 * A SAX handler that keeps the text of the respCode element. parse runs the handler over the input
 * and returns that text trimmed, or null when no such element appears.
 */
package com.galriria.helper;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析银联插件返回的 xml，取 respCode（"0000" 为成功）
 */
public class UnionpayXmlParser extends DefaultHandler {
	private StringBuilder text = new StringBuilder();
	private String respCode;

	public String parse(InputSource is) throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory.newInstance().newSAXParser().parse(is, this);
		return respCode;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The buffer resets at each start tag, so a flat element like <respCode>0000</respCode>
		// leaves exactly "0000" when it closes.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Both names are checked because, depending on namespace support, either qName or
		// localName may be empty. If respCode appears more than once, the last one wins.
		if ("respCode".equals(qName) || "respCode".equals(localName))
			respCode = text.toString().trim();
	}
}
