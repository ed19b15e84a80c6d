/* Stand-in for kXML 1's org.kxml.parser.XmlParser: members XMLTest calls, on javax.xml.stream. */
package org.kxml.parser;

import static javax.xml.stream.XMLStreamConstants.*;

import java.io.IOException;
import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlParser {
    private final XMLStreamReader reader;

    public XmlParser(Reader reader) throws IOException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        try {
            this.reader = factory.createXMLStreamReader(reader);
        }
        catch (XMLStreamException e) {
            throw new IOException(e.getMessage());
        }
    }

    public ParseEvent read() throws IOException {
        try {
            while (true) {
                switch (reader.next()) {
                    case END_DOCUMENT:
                        return new ParseEvent(8, null, null);
                    case START_ELEMENT:
                        return new ParseEvent(64, reader.getLocalName(), null);
                    case END_ELEMENT:
                        return new ParseEvent(16, reader.getLocalName(), null);
                    case CHARACTERS:
                        return new ParseEvent(128, null, reader.getText());
                }
            }
        }
        catch (XMLStreamException e) {
            throw new IOException(e.getMessage());
        }
    }
}
