/* Stand-in for NanoXML's nanoxml.kXMLElement: the members XMLTest calls, on javax.xml.stream. */
package nanoxml;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class kXMLElement {
    private String tagName;
    private String contents;
    private Vector children = new Vector();

    public void parseString(String string) {
        try {
            XMLStreamReader reader =
                XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(string));
            reader.nextTag();
            read(reader);
        }
        catch (XMLStreamException e) {
            throw new kXMLParseException(e.getMessage());
        }
    }

    private void read(XMLStreamReader reader) throws XMLStreamException {
        tagName = reader.getLocalName();
        StringBuffer text = new StringBuffer();
        while (reader.next() != XMLStreamReader.END_ELEMENT) {
            if (reader.isStartElement()) {
                kXMLElement child = new kXMLElement();
                child.read(reader);
                children.addElement(child);
            }
            else if (reader.isCharacters()) {
                text.append(reader.getText());
            }
        }
        contents = text.toString();
    }

    public Vector getChildren() {
        return children;
    }

    public String getTagName() {
        return tagName;
    }

    public String getContents() {
        return contents;
    }
}
