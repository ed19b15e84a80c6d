/*
 * Parses a fixed XML string of item elements into a string array and shows the entries on a list
 * screen. The first list comes from a NanoXML parse, and the kXML command shows a new list from a
 * kXML parse. startApp sets up the display once, and initMIDlet fills the first list. Each
 * ItemList sends its commands back to the MIDlet and reads the MIDlet's display and command fields
 * directly. A parse failure yields a one-entry array holding the exception text, so the list shows
 * the error instead of items.
 */
package com.fenlevia.techtips;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import nanoxml.kXMLElement;
import nanoxml.kXMLParseException;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

/**
 * XMLTest demonstrates how to parse an XML string using
 * two XML parsers: NanoXML and kXML.
 */
public class XMLTest extends MIDlet {
    /**
     * Both parsers read this same document; its three item children give a three-entry list.
     */
    private static String xmlDocument =
    "<list><item>apple</item><item>orange</item><item>pear</item></list>";

    /**
     * Stays null until the first startApp, which uses it to run setup only once even if startApp
     * is called again after a pause.
     */
    private Display display;
    /**
     * ItemList compares commands by identity with these fields, so every screen must add these
     * same instances.
     */
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private Command kxmlCommand = new Command("kXML", Command.SCREEN, 2);
    
    protected void destroyApp(boolean b) throws MIDletStateChangeException {
        exitMIDlet();
    }

    protected void pauseApp() {}

    public void exitMIDlet()
    {
        notifyDestroyed();
    }

    protected void startApp() throws MIDletStateChangeException {
        if (display == null) {
            initMIDlet();
        }
    }

    private void initMIDlet() {
        display = Display.getDisplay(this);

        // Parse the items with NanoXML
        String[] items = parseUsingNanoXML(xmlDocument);

        display.setCurrent(new ItemList(this, items));
    }

    private String[] parseUsingNanoXML(String xmlDocument) {
        kXMLElement tree = new kXMLElement();

        try {
            tree.parseString(xmlDocument);
            Vector children = tree.getChildren();
            Vector items = new Vector();

            // Only direct children of the root are examined; deeper nested item elements are not
            // collected, and children with other or null tag names are skipped.
            for (int i = 0; i < children.size(); i++) {
                kXMLElement element = (kXMLElement)
                                     children.elementAt(i);
                String tag = element.getTagName();
                if (tag != null) {
                    if (tag.equals("item")) {
                        items.addElement(element.getContents());
                    }
                }
            }
            // The Vector is copied into an array because the List constructor takes a String
            // array.
            String[] itemStrings = new String[items.size()];
            items.copyInto(itemStrings);
            return itemStrings;
        }
        catch (kXMLParseException e) {
            return new String[] {e.toString()};
        }
    }

    private String[] parseUsingkXML(String xmlDocument) {
        try {
            // getBytes and InputStreamReader both use the platform default encoding, so the round
            // trip keeps the text consistent.
            ByteArrayInputStream is =
                  new ByteArrayInputStream(xmlDocument.getBytes());
            InputStreamReader reader = new InputStreamReader(is);
            XmlParser parser = new XmlParser(reader);
            Vector items = new Vector();
            parsekXMLItems(parser, items);
            String[] itemStrings = new String[items.size()];
            items.copyInto(itemStrings);
            return itemStrings;
        }
        catch (IOException e) {
            return new String[] {e.toString()};
        }
    }

    private void parsekXMLItems(XmlParser parser, Vector items)
    throws IOException {
            // Set between an item's start and end events so that only content inside item elements
            // is collected.
            boolean readingItem = false;

        // Loops until an event of type 8 arrives; an IOException from read propagates to
        // parseUsingkXML, which turns it into a one-entry result.
        while (true) {
            ParseEvent event = parser.read();
            switch (event.getType()) {
                case 8:
                    return;  // cleanly finished the parse
                case 64:
                         // entering an item element
                         if (event.getName().equals("item")) {
                             readingItem = true;
                         }
                    break;
                case 16:
                         // leaving an item element
                         if (event.getName().equals("item")) {
                             readingItem = false;
                         }
                    break;
                // Text from events of type 128 is kept only inside an item, so for the sample each
                // item adds one entry such as apple.
                case 128:
                    if (readingItem)
                        items.addElement(event.getText());
                    break;
            }
        }
    }

    static class ItemList extends List implements CommandListener {
        private final XMLTest midlet;

        ItemList(XMLTest midlet, String[] items) {
            // An IMPLICIT list with no images, showing entries in array order.
            super("Items", List.IMPLICIT, items, null);
            this.midlet = midlet;
            addCommand(midlet.exitCommand);
            addCommand(midlet.kxmlCommand);
            setCommandListener(this);
        }

        public void commandAction(Command c, Displayable d) {
            if (c == midlet.exitCommand) {
                midlet.exitMIDlet();
            }
            else if (c == midlet.kxmlCommand) {
                // Each kXML press builds a new screen from a fresh parse rather than changing the
                // current one.
                midlet.display.setCurrent(
                    new ItemList(midlet, midlet.parseUsingkXML(xmlDocument)));
            }
        }
    }
}
