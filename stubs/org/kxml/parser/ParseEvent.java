/* Stand-in for kXML 1's org.kxml.parser.ParseEvent: one event of XmlParser.read. */
package org.kxml.parser;

public class ParseEvent {
    private final int type;
    private final String name;
    private final String text;

    ParseEvent(int type, String name, String text) {
        this.type = type;
        this.name = name;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
