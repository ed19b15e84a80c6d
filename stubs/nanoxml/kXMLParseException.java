/* Stand-in for NanoXML's nanoxml.kXMLParseException, thrown on a malformed document. */
package nanoxml;

public class kXMLParseException extends RuntimeException {
    public kXMLParseException(String message) {
        super(message);
    }
}
